/*
 * Holds the single AppStoreInstallHelper, created at class load, for static access.
 */
package com.vivo.upgradelibrary.normal.upgrademode.install.utils;

public final class InstallHelperHolder {
    public static final AppStoreInstallHelper instance = new AppStoreInstallHelper();

    private InstallHelperHolder() {
    }
}
