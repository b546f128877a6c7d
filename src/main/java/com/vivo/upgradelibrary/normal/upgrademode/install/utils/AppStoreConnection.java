/*
 * Holds the binding to the app store install service, plus the state that a later silent install
 * needs. bindAppStoreService stores the APK path and silent flag, drops any earlier binding, and
 * binds by action and package. The service connection and status callback created in the
 * constructor each keep a reference back to this object. The callback reads apkPath, silentInstall
 * and installInterface when the service registers. A preference flag records whether the store is
 * usable: a bind exception clears it and a successful registration sets it again.
 */
package com.vivo.upgradelibrary.normal.upgrademode.install.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.vivo.appstore.installserver.IApkInstallInterface;
import com.vivo.upgradelibrary.common.log.Logger2;
import com.vivo.upgradelibrary.common.modulebridge.ContextHolder;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeHolder;
import com.vivo.upgradelibrary.common.sharedpreference.PreferenceHolder;
import com.vivo.upgradelibrary.common.upgrademode.install.AppInstallBackend;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * @description 绑定应用商店安装服务，注册成功后静默安装 apk
 */
public final class AppStoreConnection implements AppInstallBackend {

    public final Object lock = new Object();

    /**
     * A single worker thread, so queued silent install tasks run one at a time, in submission
     * order.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    public final AppStoreServiceConnection serviceConnection;

    public final InstallStatusCallback installCallback;

    /**
     * Set by bindAppStoreService and read by InstallStatusCallback on registration to decide
     * whether to queue a silent install.
     */
    public boolean silentInstall;

    public IApkInstallInterface installInterface;

    public String apkPath;

    public AppStoreConnection() {
        this.serviceConnection = new AppStoreServiceConnection(this);
        this.installCallback = new InstallStatusCallback(this);
    }

    @Override
    public void setCanUseAppStore(boolean canUse) {
        SharedPreferences.Editor editor = PreferenceHolder.instance.preferences.edit();
        editor.putBoolean("vivo_upgrade_is_can_use_appstore", canUse);
        // commit writes synchronously, so the flag is stored before this method returns.
        editor.commit();
    }

    /**
     * Returns true when the key was never written or the preferences object is null, so the store
     * keeps being tried until a bind failure records false.
     */
    @Override
    public boolean canUseAppStore() {
        if (lock != null) {
            SharedPreferences preferences = PreferenceHolder.instance.preferences;
            if (preferences == null
                || preferences.getBoolean("vivo_upgrade_is_can_use_appstore", true)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void unbindAppStoreService() {
        if (!ExtendUtils.isOverseas) {
            return;
        }

        // Android's unbindService throws IllegalArgumentException for a connection that is not
        // bound, as happens before the first bind; the catch absorbs it.
        try {
            ModuleBridgeHolder.config.getContext().unbindService(serviceConnection);
        } catch (Exception e) {
            Logger2.error("AppStoreImpl", "unbindAppStoreService Exception:" + e);
        }
    }

    @Override
    public boolean bindAppStore() {
        // Binds for the current APK path with silent install off, so registration only updates the
        // usable flag and queues nothing.
        String apkPath = ContextHolder.instance.getApkPath();

        return bindAppStoreService(apkPath, false);
    }

    public boolean bindAppStoreService(String apkPath, boolean silentInstall) {
        if (!ExtendUtils.isOverseas) {
            return false;
        }

        // Stored before binding because the registration callback arrives later and reads these
        // fields from this object.
        this.apkPath = apkPath;
        this.silentInstall = silentInstall;
        boolean bindSuccess = false;
        Intent intent = new Intent();
        intent.setAction("com.vivo.appstore.action.INSTALL_SERVICE");
        intent.setPackage("com.vivo.appstore");
        try {
            // Dropping any earlier binding first keeps the single serviceConnection bound at most
            // once.
            unbindAppStoreService();
            bindSuccess = ModuleBridgeHolder.config.getContext()
                .bindService(intent, serviceConnection,
                    Context.BIND_AUTO_CREATE);
            Logger2.info("AppStoreImpl", "appstore is bind success:" + bindSuccess);
        } catch (Exception e) {
            Logger2.error("AppStoreImpl", "bindService failed : Exception:" + e);
            // A bind exception marks the store unusable until a later registration sets the flag
            // back to true.
            setCanUseAppStore(false);
        }
        return bindSuccess;
    }
}
