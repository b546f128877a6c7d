/*
 * Delivers one install outcome to its listener. InstallManager posts it to the main looper, so
 * onInstall runs on the main thread. No null check is needed because notifyResult drops null
 * listeners before creating this task.
 */
package com.vivo.upgradelibrary.common.upgrademode.install;

import com.vivo.upgrade.library.callback.OnInstallListener;

public final class InstallResultTask implements Runnable {
    public final OnInstallListener listener;
    public final String pkgName;
    public final boolean success;

    public InstallResultTask(OnInstallListener listener, String pkgName, boolean success) {
        this.listener = listener;
        this.pkgName = pkgName;
        this.success = success;
    }

    @Override
    public void run() {
        listener.onInstall(pkgName, success);
    }
}
