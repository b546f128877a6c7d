package com.vivo.upgradelibrary.common.modulebridge;

import android.content.pm.PackageInfo;

import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

/**
 * The host app's own package info, read once by VivoUpgradeClient.init, and the update info last
 * found for it.
 */
public class HostVersionProvider {
    public PackageInfo packageInfo;
    public AppUpdateInfo updateInfo;

    /** Empty until init has read the package info. */
    public String getPackageName() {
        return packageInfo == null ? "" : packageInfo.packageName;
    }

    /** -1 until init has read the package info. */
    public long getVersionCode() {
        return packageInfo == null ? -1L : packageInfo.getLongVersionCode();
    }

    public String getVersion() {
        return packageInfo == null ? "" : packageInfo.versionName;
    }

    public AppUpdateInfo getUpdateInfo() {
        return updateInfo;
    }
}
