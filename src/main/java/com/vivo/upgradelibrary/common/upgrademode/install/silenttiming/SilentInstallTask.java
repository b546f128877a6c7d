/*
 * Runnable that scheduleSilentInstall submits to the thread pool. It calls doInstall with the
 * prepared parameters and then sets the package's progress to 90 in the shared install flags.
 * These are the same two steps that run inline when no executor exists.
 */
package com.vivo.upgradelibrary.common.upgrademode.install.silenttiming;

import com.vivo.upgradelibrary.common.modulebridge.InstallFlags;
import com.vivo.upgradelibrary.common.modulebridge.InstallFlagsHolder;
import com.vivo.upgradelibrary.common.upgrademode.install.BaseInstaller;
import com.vivo.upgradelibrary.common.upgrademode.install.InstallParams;

import java.util.concurrent.atomic.AtomicBoolean;

public final class SilentInstallTask implements Runnable {
    public final SilentInstallTiming installer;
    public final InstallParams info;

    public SilentInstallTask(SilentInstallTiming silentInstallTiming, InstallParams installParams) {
        this.installer = silentInstallTiming;
        this.info = installParams;
    }

    @Override // java.lang.Runnable
    public final void run() {
        BaseInstaller baseInstaller = this.installer;
        baseInstaller.doInstall(this.info);
        AtomicBoolean atomicBoolean = InstallFlags.installing;
        // Progress is set only after doInstall returns without throwing.
        InstallFlagsHolder.instance.setProgress(baseInstaller.pkgName, 90);
    }
}
