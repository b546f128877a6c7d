package com.vivo.upgradelibrary.common.modulebridge;

import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

/**
 * Told about the steps of an install.
 */
public interface UpgradeCallback {
    void onSetup(String pkgName, AppUpdateInfo updateInfo);

    void onInstallFailed(String pkgName, AppUpdateInfo updateInfo, String result);
}
