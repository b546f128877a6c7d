package com.vivo.upgradelibrary.common.modulebridge;

import android.content.Context;

import com.vivo.upgradelibrary.common.log.Logger2;

/**
 * The package info of another installed app, read when made; null when the app is not installed.
 */
public final class AppPackageInfo extends HostVersionProvider {

    public AppPackageInfo(String pkgName) {
        Context context = ModuleBridgeHolder.config.getContext();
        if (context == null) {
            return;
        }
        try {
            packageInfo = context.getPackageManager().getPackageInfo(pkgName, 0);
        } catch (Exception e) {
            Logger2.info("AppPackageInfo", "get package info failed " + pkgName);
        }
    }
}
