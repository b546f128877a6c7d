/*
 * Runs on the connection's single-thread executor and asks the app store service to install one
 * APK silently. The path is set on ApkInfo only when it is non-empty and lies below the storage
 * root, but the remote call is made in either case. Remote and other exceptions are logged and
 * swallowed, so they end the task without leaving the run method.
 */
package com.vivo.upgradelibrary.normal.upgrademode.install.utils;

import android.os.RemoteException;
import android.text.TextUtils;

import com.vivo.appstore.installserver.ApkInfo;
import com.vivo.upgradelibrary.common.log.Logger2;
import com.vivo.upgradelibrary.common.modulebridge.PathManager;

public final class SilentInstallTask implements Runnable {

    public final AppStoreConnection conn;

    public final String apkPath;

    public final ApkInfo apkInfo;

    public SilentInstallTask(AppStoreConnection conn, String apkPath,
        ApkInfo apkInfo) {
        this.conn = conn;
        this.apkPath = apkPath;
        this.apkInfo = apkInfo;
    }

    @Override
    public void run() {
        try {
            Logger2.info("AppStoreImpl", "apkpath is :" + apkPath);
            // An empty path, or one outside the root, leaves ApkInfo without a path.
            if (!TextUtils.isEmpty(apkPath) && apkPath.startsWith(PathManager.getRootPath())) {
                apkInfo.setApkPath(apkPath);
            }

            conn.installInterface.installApkWithSilent(apkInfo, true, 0);
        } catch (RemoteException e) {
            Logger2.error("AppStoreImpl", "onStartInstall RemoteException Exception:" + e);
        } catch (Exception e) {
            Logger2.error("AppStoreImpl", "onStartInstall Exception Exception:" + e);
        }
    }
}
