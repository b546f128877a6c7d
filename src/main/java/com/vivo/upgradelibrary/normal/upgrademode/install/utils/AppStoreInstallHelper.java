/*
 * Decides once, at class load, whether the app store install API classes can be used, and exposes
 * an AppStoreConnection through the AppInstallBackend interface. On overseas builds the static
 * block references ApkInfo, IApkInstallInterface and IApkInstallStatusCallback. If any of them
 * fails to load, the Throwable is caught and hasAppStoreTool stays false. The constructor creates
 * a connection only when that flag is true. Each delegating method checks for null, so a helper
 * without a connection answers false or does nothing.
 */
package com.vivo.upgradelibrary.normal.upgrademode.install.utils;

import com.vivo.appstore.installserver.ApkInfo;
import com.vivo.appstore.installserver.IApkInstallInterface;
import com.vivo.appstore.installserver.IApkInstallStatusCallback;
import com.vivo.upgradelibrary.common.log.Logger2;
import com.vivo.upgradelibrary.common.upgrademode.install.AppInstallBackend;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;

public final class AppStoreInstallHelper implements AppInstallBackend {


    /**
     * Stays false on non-overseas builds, because the static block skips the probe there.
     */
    public static boolean hasAppStoreTool = false;

    /**
     * volatile, so a connection assigned on one thread is visible to other threads without
     * locking.
     */
    public volatile AppStoreConnection appStoreService;

    static {
        if (ExtendUtils.isOverseas) {
            try {
                // Calling getName forces the class to resolve. A missing class raises
                // NoClassDefFoundError, an Error rather than an Exception, which is why the catch
                // takes Throwable.
                if (!ApkInfo.class.getName().equals("")) {
                    Logger2.info("AppStoreInstallUtils",
                        "com.vivo.appstore.installserver.ApkInfo ok ");
                }
                if (!IApkInstallInterface.class.getName().equals("")) {
                    Logger2.info("AppStoreInstallUtils",
                        "com.vivo.appstore.installserver.IApkInstallInterface ok ");

                }
                if (!IApkInstallStatusCallback.class.getName().equals("")) {
                    Logger2.info("AppStoreInstallUtils",
                        "com.vivo.appstore.installserver.IApkInstallStatusCallback ok ");
                }
                hasAppStoreTool = true;
            } catch (Throwable e) {
                hasAppStoreTool = false;
                Logger2.error("AppStoreInstallUtils", "mHasAppStoreTool error " + e);
            }
        }
        Logger2.debug("AppStoreInstallUtils", "mHasAppStoreTool is " + hasAppStoreTool);
    }

    public AppStoreInstallHelper() {
        if (hasAppStoreTool) {
            appStoreService = new AppStoreConnection();
        }
    }

    @Override
    public void setCanUseAppStore(boolean canUse) {
        if (appStoreService != null) {
            appStoreService.setCanUseAppStore(canUse);
        }
    }

    @Override
    public boolean canUseAppStore() {
        // Without a connection this is false, whatever the stored preference says.
        return appStoreService != null && appStoreService.canUseAppStore();
    }

    @Override
    public void unbindAppStoreService() {
        if (appStoreService != null) {
            appStoreService.unbindAppStoreService();
        }
    }

    @Override
    public boolean bindAppStore() {
        if (appStoreService != null) {
            return appStoreService.bindAppStore();
        }
        return false;
    }
}
