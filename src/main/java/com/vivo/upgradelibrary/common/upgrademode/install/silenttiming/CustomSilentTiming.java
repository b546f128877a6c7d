/*
 * Holds the SilentInstallTiming, built from the update info, that CustomSilentTask uses for its
 * power check and to schedule the install.
 */
package com.vivo.upgradelibrary.common.upgrademode.install.silenttiming;

import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

public final class CustomSilentTiming implements SilentTiming {
    public final SilentInstallTiming installer;

    public CustomSilentTiming(AppUpdateInfo appUpdateInfo) {
        this.installer = new SilentInstallTiming(appUpdateInfo);
    }
}
