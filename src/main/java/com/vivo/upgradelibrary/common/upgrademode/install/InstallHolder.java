/*
 * Holds one shared InstallManager, created when the class first loads.
 */
package com.vivo.upgradelibrary.common.upgrademode.install;

public abstract class InstallHolder {
    public static final InstallManager INSTANCE = new InstallManager();
}
