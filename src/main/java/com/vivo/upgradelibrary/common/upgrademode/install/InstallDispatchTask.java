/*
 * Runs on a ThreadPool worker and chooses, for one silent-install request, between the app-store
 * installer and the default installer kept on the shared InstallManager. Each path checks its
 * parameters, asks canInstall, records the attempt with saveInstallState and then installs. Every
 * path ends in exactly one notifyResult call, which posts the outcome to the main thread.
 */
package com.vivo.upgradelibrary.common.upgrademode.install;

import android.text.TextUtils;

import com.vivo.upgrade.library.callback.OnInstallListener;
import com.vivo.upgradelibrary.common.log.Logger2;
import com.vivo.upgradelibrary.common.modulebridge.BridgeConfig;
import com.vivo.upgradelibrary.common.modulebridge.InstallFlags;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeHolder;
import com.vivo.upgradelibrary.common.modulebridge.InstallFlagsHolder;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;
import com.vivo.upgradelibrary.normal.upgrademode.install.AppStoreInstall;
import com.vivo.upgradelibrary.normal.upgrademode.install.DefaultInstall;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Background job for installSilently. Overseas, the app-store backend is tried first, and the
 * default installer runs only when that did not install, reporting its own result.
 */
public final class InstallDispatchTask implements Runnable {

    public final InstallManager manager;
    public final AppUpdateInfo info;
    public final InstallParams params;
    public final OnInstallListener listener;
    public final String pkgName;

    public InstallDispatchTask(InstallManager manager, AppUpdateInfo info, InstallParams params, OnInstallListener listener, String pkgName) {
        this.manager = manager;
        this.info = info;
        this.params = params;
        this.listener = listener;
        this.pkgName = pkgName;
    }

    @Override
    public void run() {
        BridgeConfig config = ModuleBridgeHolder.config;
        // Consulted only overseas, to see whether the app-store route is available.
        AppInstallBackend backend = config.installBackend;
        boolean installedFromAppStore = false;
        if (ExtendUtils.isOverseas) {
            if (backend.canUseAppStore()) {
                // Installers are rebuilt whenever a call brings other update info.
                if (manager.appStoreInstall == null || manager.appStoreInstall.updateInfo != info) {
                    // The info is compared by reference, so a different object with the same
                    // content still builds a new installer.
                    manager.appStoreInstall = new AppStoreInstall(config.getContext(), info);
                }
                AppStoreInstall appStoreInstall = manager.appStoreInstall;
                // The app-store route needs both an md5 and a package name; without either it is
                // skipped and the default installer runs.
                if (params != null && !TextUtils.isEmpty(params.md5) && !TextUtils.isEmpty(params.pkgName)) {
                    if (!appStoreInstall.canInstall()) {
                        Logger2.d("AppStoreInstall", "can not use this mode!");
                    } else {
                        // Setup way 2 marks an app-store attempt in the saved install state.
                        appStoreInstall.saveInstallState("2", params);
                        // A null info counts as not installed, so control falls through to the
                        // default installer.
                        installedFromAppStore = appStoreInstall.updateInfo != null && appStoreInstall.install(params);
                        if (installedFromAppStore) {
                            manager.notifyResult(listener, pkgName, true);
                            return;
                        }
                    }
                }
            }
        }

        // Same rule as the app-store installer: rebuilt when the info changes.
        if (manager.defaultInstall == null || manager.defaultInstall.updateInfo != info) {
            manager.defaultInstall = new DefaultInstall(config.getContext(), info);
        }
        BaseInstaller defaultInstall = manager.defaultInstall;
        boolean success = false;
        // Unlike the app-store route, this one needs only the md5; a missing md5, a failed check
        // or a null info all report false.
        if (params != null && !TextUtils.isEmpty(params.md5)) {
            if (!defaultInstall.canInstall()) {
                Logger2.d("SlientInstall", "can not use this mode!");
            } else if (defaultInstall.updateInfo != null) {
                // Setup way 1 marks a default-installer attempt.
                defaultInstall.saveInstallState("1", params);
                success = defaultInstall.doInstall(params);
                AtomicBoolean silentFlag = InstallFlags.silentFlag;
                // Progress moves to 90 after the attempt whether or not it succeeded.
                InstallFlagsHolder.instance.setProgress(defaultInstall.pkgName, 90);
            }
        }
        manager.notifyResult(listener, pkgName, success);
    }
}
