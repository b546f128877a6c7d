package com.android.vivo.tws.weldezo.skills;

/**
 * Declares no members.
 */
public final class SkillsHelper {
}
