/*
 * Holds the one shared PathManager, created when this class loads.
 */
package com.vivo.upgradelibrary.common.modulebridge;

public final class ContextHolder {
    public static final PathManager instance = new PathManager();

    private ContextHolder() {
    }
}
