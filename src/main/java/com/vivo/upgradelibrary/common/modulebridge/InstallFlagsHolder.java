/*
 * Holds the one shared InstallFlags with the per-package state maps.
 */
package com.vivo.upgradelibrary.common.modulebridge;

public final class InstallFlagsHolder {
    public static final InstallFlags instance = new InstallFlags();

    private InstallFlagsHolder() {
    }
}
