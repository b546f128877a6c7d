/*
 * Shared base for installers. It fixes which package an install targets, decides through three
 * overridable checks whether installing is allowed, records the attempt in shared preferences,
 * runs the APK install and reports failures. Callers use canInstall, then saveInstallState, then
 * doInstall or a subclass's own install, as InstallDispatchTask and ManagerInstallTask do.
 * saveInstallState posts InstallStartTask to the main thread, and doInstall sets progress to 80
 * through InstallFlagsHolder before installing.
 */
package com.vivo.upgradelibrary.common.upgrademode.install;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.vivo.upgradelibrary.common.log.Logger2;
import com.vivo.upgradelibrary.common.modulebridge.AppInfoHolder;
import com.vivo.upgradelibrary.common.modulebridge.BridgeConfig;
import com.vivo.upgradelibrary.common.modulebridge.ContextHolder;
import com.vivo.upgradelibrary.common.modulebridge.HostVersionProvider;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeHolder;
import com.vivo.upgradelibrary.common.modulebridge.PathManager;
import com.vivo.upgradelibrary.common.modulebridge.InstallFlagsHolder;
import com.vivo.upgradelibrary.common.modulebridge.InstallFlags;
import com.vivo.upgradelibrary.common.sharedpreference.PreferenceHolder;
import com.vivo.upgradelibrary.common.upgrademode.install.silenttiming.MyPackageInstallReceiver;
import com.vivo.upgradelibrary.common.upgrademode.install.utils.InstallUtils;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BaseInstaller {
    /**
     * Update being installed. It may be null, in which case pkgName falls back to the host package
     * and no version fields are saved.
     */
    public final AppUpdateInfo updateInfo;

    public final Handler handler;
    public final String pkgName;
    public final boolean isHostPackage;

    public final Context context;

    /**
     * The three checks default to allowing the install; subclasses override the ones that apply.
     */
    public boolean checkSystemState() {
        return true;
    }

    public boolean checkPermission2() {
        return true;
    }

    public boolean checkEnvironment() {
        return true;
    }

    public BaseInstaller(Context context, AppUpdateInfo updateInfo) {
        this.context = context;
        this.updateInfo = updateInfo;

        this.handler = new Handler(Looper.getMainLooper());
        // The host package is used when there is no info or its package name is empty, so pkgName
        // is never read from a null info.
        this.pkgName = updateInfo == null || TextUtils.isEmpty(updateInfo.getPkgName())
                ? AppInfoHolder.instance.getPackageName()
                : updateInfo.getPkgName();
        // True when the update targets the running host app itself.
        this.isHostPackage = AppInfoHolder.instance.getPackageName().equals(pkgName);
    }

    public final void saveInstallState(String setupWay, InstallParams params) {
        AppUpdateInfo updateInfo = this.updateInfo;
        boolean isOverseas = ExtendUtils.isOverseas;
        HostVersionProvider provider = AppInfoHolder.instance;

        // Preferences are written only when the install targets the host package; for other
        // packages only the callback and the start task run.
        if (provider.getPackageName().equals(params.pkgName)) {
            try {
                SharedPreferences preferences = PreferenceHolder.instance.preferences;
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("vivo_upgrade_setup_way", setupWay);
                if (updateInfo != null) {
                    editor.putInt(params.targetVersionCodeKey, updateInfo.vercode);
                    editor.putInt("vivo_upgrade_level", updateInfo.level);
                    editor.putInt("vivo_upgrade_origin_level", updateInfo.originalLevel);
                    // The old setup time is removed before the current wall-clock time in
                    // milliseconds is stored.
                    editor.remove("vivo_upgrade_setup_time");
                    editor.putLong("vivo_upgrade_setup_time", System.currentTimeMillis());
                }
                // The host's version code is narrowed to int, which keeps only its low 32 bits.
                editor.putInt(params.versionCodeKey, (int) provider.getVersionCode());
                // commit writes synchronously, so the values are stored before the caller goes on
                // to install; a failure is logged and the callbacks still run.
                editor.commit();
            } catch (Exception e) {
                Logger2.e("ExtendUtils", "Exception:" + e, (Throwable) e);
            }
        }

        ModuleBridgeHolder.config.getUpgradeCallback().onSetup(pkgName, this.updateInfo);
        // Posted to the main looper, so the host's start callback runs on the main thread whatever
        // thread called saveInstallState.
        handler.post(new InstallStartTask());
    }

    public final boolean canInstall() {
        // The checks run in this order and stop at the first false.
        return checkPermission2() && checkEnvironment() && checkSystemState();
    }

    public final boolean doInstall(InstallParams params) {
        PathManager pathManager = ContextHolder.instance;
        // A null path is treated as an md5 check failure, and the file stored under that md5 is
        // deleted.
        String absolutePath = PathManager.getInstallFile(this.updateInfo, params.md5);

        if (absolutePath == null) {
            Logger2.d("BaseInstall", "checkMd5 error before install");
            pathManager.deleteFile(params.md5);
            return false;
        }
        AtomicBoolean sAtom = InstallFlags.silentFlag;
        InstallFlagsHolder.instance.setProgress(pkgName, 80);

        if (params.enableReceiver
                && context != null
        ) {
            // The install receiver component is switched on only when it is not already enabled.
            // DONT_KILL_APP keeps the app running through the change, and any error is ignored.
            ComponentName cn = new ComponentName(context, MyPackageInstallReceiver.class);
            PackageManager mPackageManager = context.getPackageManager();
            try {
                if (PackageManager.COMPONENT_ENABLED_STATE_ENABLED != mPackageManager.getComponentEnabledSetting(cn)) {
                    mPackageManager.setComponentEnabledSetting(cn, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                    Logger2.w("ExtendUtils", "enable MyPackageInstallReceiver");
                }
            } catch (Exception e) {
            }
        }

        // The installer package passed is this app's own package name, not pkgName. forceReinstall
        // comes from the caller's allowDowngrade or forceReinstall flag.
        int result = InstallUtils.installApk(context, absolutePath, context.getPackageName(), params.forceReinstall);
        Logger2.d("BaseInstall", "silent result:" + result);
        // Only a result of 1 counts as success. Any other value disables the install receiver
        // again and reports the code, as a string, to the upgrade callback.
        if (result != 1) {
            ExtendUtils.disableInstallReceiver(context);
            BridgeConfig config = ModuleBridgeHolder.config;
            config.getUpgradeCallback().onInstallFailed(pkgName, this.updateInfo, String.valueOf(result));
            return false;
        }
        return true;
    }

}
