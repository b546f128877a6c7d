/*
 * Holds one process-wide SkillChangeObserver in a mutable static field, null until set.
 */
package com.vivo.ai.skillkit.client;

/**
 *  skill holder
 */
public final class SkillClientHolder {

    public static SkillChangeObserver instance;

}
