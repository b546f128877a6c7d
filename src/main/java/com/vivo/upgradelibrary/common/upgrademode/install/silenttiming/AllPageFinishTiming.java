/*
 * Holds a SilentInstallTiming built from the given update info, which the AllPageFinish runnables
 * use to check power and schedule installs.
 */
package com.vivo.upgradelibrary.common.upgrademode.install.silenttiming;

import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

public final class AllPageFinishTiming implements SilentTiming {
    public final SilentInstallTiming installer;

    public AllPageFinishTiming(AppUpdateInfo appUpdateInfo) {
        this.installer = new SilentInstallTiming(appUpdateInfo);
    }
}
