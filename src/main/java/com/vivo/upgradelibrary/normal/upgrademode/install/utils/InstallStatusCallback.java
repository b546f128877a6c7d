/*
 * Receives the install service's status reports over Binder and logs them, and queues a silent
 * install when the service announces registration. Each handler reads its state from the owning
 * AppStoreConnection. onInstallError asks the remote interface to describe the error code and to
 * classify it as a verification or install failure, then unbinds. onInstallStatusChanged only logs
 * the stage. onRegisterJoin marks the store usable and, if a path is stored and silent install was
 * requested, queues a SilentInstallTask on the connection's executor.
 */
package com.vivo.upgradelibrary.normal.upgrademode.install.utils;

import android.os.RemoteException;
import android.text.TextUtils;

import com.vivo.appstore.installserver.ApkInfo;
import com.vivo.appstore.installserver.IApkInstallStatusCallback;
import com.vivo.upgradelibrary.common.log.Logger2;
import com.vivo.videoeditorsdk.superresolution.StringUtils2;

/**
 * @description 应用商店安装结果回调类
 */
public final class InstallStatusCallback extends IApkInstallStatusCallback.Stub {

    public final AppStoreConnection conn;

    public InstallStatusCallback(AppStoreConnection conn) {
        this.conn = conn;
    }

    @Override
    public void onInstallError(String apkPath, int errCode, int installStage) {
        String errMsg = null;
        boolean verifyFailed = false;
        boolean installFailed = false;
        if (conn.installInterface == null) {
            errMsg = "远程服务可能已经断开连接";
        } else {
            try {
                errMsg = conn.installInterface.transformError(errCode);
            } catch (RemoteException e) {
                Logger2.error("AppStoreImpl", "onInstallError Exception:" + e);
                errMsg = "调用远程服务异常";
            }

            try {
                verifyFailed = conn.installInterface.isVerifyFailed(errCode);
            } catch (RemoteException e) {
                Logger2.error("AppStoreImpl", "onInstallError Exception:" + e);
            }

            try {
                installFailed = conn.installInterface.isInstallFailed(errCode);
            } catch (RemoteException e) {
                Logger2.error("AppStoreImpl", "onInstallError Exception:" + e);
            }
        }
        String logMsg = StringUtils2.newBuilder("apkpath: ", installStage, apkPath, "\nsource: ",
            "\n错误码: ")
            .append(errMsg).append("\n校验阶段失败: ").append(verifyFailed)
            .append("\n安装阶段失败: ").append(installFailed).toString();
        Logger2.info("AppStoreImpl", logMsg);

        // Unbinding after any error means a new bind is required before the service can be used
        // again.
        conn.unbindAppStoreService();
    }

    /**
     * 安装状态改变通知的回调
     *
     * @param installStage 状态类型
     */
    @Override
    public void onInstallStatusChanged(String apkPath, int installStage, int apkSize) {
        String statusStr = null;
        // Stage codes other than 1000, 1001 and 1002 leave statusStr null in the logged message.
        switch (installStage) {
            case 1000:
                statusStr = "安装前校验";
                break;
            case 1001:
                statusStr = "安装中";
                break;
            case 1002:
                statusStr = "安装成功";
                break;
        }

        String logMsg = StringUtils2.newBuilder("apkpath: ", apkSize, apkPath, " source: ",
            "\n安装状态: ").append(statusStr).toString();
        Logger2.info("AppStoreImpl", logMsg);
    }

    /**
     * 接收到已经注册成功的回调
     */
    @Override
    public void onRegisterJoin() {
        // Registration shows the service is reachable, so the usable flag is restored even if an
        // earlier bind failure cleared it.
        conn.setCanUseAppStore(true);
        if (TextUtils.isEmpty(conn.apkPath)) {
            Logger2.info("AppStoreImpl", "apkPath is null ");
        } else {
            Logger2.info("AppStoreImpl", "接收到已经注册成功的回调，可以启动安装 :" + conn.silentInstall);
            AppStoreConnection connection = conn;
            // Only binds made with silentInstall true get past this check; bindAppStore passes
            // false and stops after the flag update.
            if (connection.silentInstall) {
                String apkPath = connection.apkPath;
                Logger2.debug("AppStoreImpl", "onStartInstall");
                ApkInfo apkInfo = new ApkInfo();
                // Without the remote interface the task would have nothing to call, so the method
                // returns before anything is queued.
                if (connection.installInterface == null) {
                    Logger2.info("AppStoreImpl",
                        "商店可能因异常被杀，需要退出后再进入这个页面，与商店重新建立连接");
                    return;
                }
                connection.executor.execute(new SilentInstallTask(connection, apkPath, apkInfo));
            }
        }
    }
}
