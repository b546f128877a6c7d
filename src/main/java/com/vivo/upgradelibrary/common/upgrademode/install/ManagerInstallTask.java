/*
 * Runs a normal install on a ThreadPool worker using the NormalInstall cached on the shared
 * InstallManager, then reports the outcome through notifyResult. The install needs an md5, a
 * passing canInstall and non-null update info. Every other case reports false, and each run
 * reports exactly one result.
 */
package com.vivo.upgradelibrary.common.upgrademode.install;

import android.text.TextUtils;

import com.vivo.upgrade.library.callback.OnInstallListener;
import com.vivo.upgradelibrary.common.log.Logger2;
import com.vivo.upgradelibrary.normal.upgrademode.install.NormalInstall;

public final class ManagerInstallTask implements Runnable {
    public final InstallManager manager;
    public final OnInstallListener listener;
    public final String pkgName;
    public final InstallParams params;

    public ManagerInstallTask(InstallManager manager, OnInstallListener listener, String pkgName, InstallParams params) {
        this.manager = manager;
        this.listener = listener;
        this.pkgName = pkgName;
        this.params = params;
    }

    @Override
    public void run() {
        // Read at run time from the manager, which startInstall set before dispatching this task.
        NormalInstall normalInstall = manager.normalInstall;
        boolean success;
        if (params != null && !TextUtils.isEmpty(params.md5)) {
            if (!normalInstall.canInstall()) {
                Logger2.d("InstallManagerInstall", "can not use this mode!");
                success = false;
            } else if (normalInstall.updateInfo != null) {
                // Setup way 3 marks a normal-installer attempt in the saved install state.
                normalInstall.saveInstallState("3", params);
                success = normalInstall.install(params);
            } else {
                success = false;
            }
        } else {
            success = false;
        }
        manager.notifyResult(listener, pkgName, success);
    }
}
