/*
 * Installer for silent installs, built on BaseInstaller with the context taken from the shared
 * bridge config. Callers run isPowerConditionMet first and, when it passes, call
 * scheduleSilentInstall. That method builds InstallParams from the stored MD5, package names and
 * version-code key names, and saves install state "1". It then runs doInstall on the shared thread
 * pool, or inline when no pool is available. checkSystemState decides install permission one way
 * for the host package and another way for other packages.
 */
package com.vivo.upgradelibrary.common.upgrademode.install.silenttiming;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.vivo.upgradelibrary.common.log.Logger2;
import com.vivo.upgradelibrary.common.modulebridge.AppInfoHolder;
import com.vivo.upgradelibrary.common.modulebridge.ContextHolder;
import com.vivo.upgradelibrary.common.modulebridge.InstallFlags;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeHolder;
import com.vivo.upgradelibrary.common.modulebridge.InstallFlagsHolder;
import com.vivo.upgradelibrary.common.upgrademode.install.BaseInstaller;
import com.vivo.upgradelibrary.common.upgrademode.install.InstallParams;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;
import com.vivo.upgradelibrary.common.utils.SystemUtils;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;
import com.vivo.upgradelibrary.utils.ThreadPool;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicBoolean;

public final class SilentInstallTiming extends BaseInstaller {

    public SilentInstallTiming(AppUpdateInfo appUpdateInfo) {
        super(ModuleBridgeHolder.config.getContext(), appUpdateInfo);
    }

    public final boolean isPowerConditionMet(Context context) {
        AppUpdateInfo.SilentInstallConfig silentInstallConfig;
        AppUpdateInfo appUpdateInfo = this.updateInfo;
        // A missing update info or silent-install config falls through to the battery checks; only
        // a present config with condition false skips them.
        if (appUpdateInfo != null && (silentInstallConfig = appUpdateInfo.sic) != null && !silentInstallConfig.condition) {
            return true;
        }
        boolean z = ExtendUtils.isOverseas;
        // Registering a null receiver for BATTERY_CHANGED returns the last sticky battery intent
        // without keeping a receiver, and a missing level reads as 0.
        Intent registerReceiver = context.registerReceiver(null, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
        int intExtra = registerReceiver.getIntExtra("level", 0);
        Logger2.log("ExtendUtils", "currentPower is ".concat(String.valueOf(intExtra)));
        // Status is read only when the level is under 30. For example, level 25 with status 3
        // fails and level 25 with status 2 passes. Level 80 passes unless low-power mode is on,
        // and a missing status reads as -1, which fails below 30.
        int status;
        // below 30% battery the device must be charging (2) or full (5)
        if ((intExtra < 30 && (status = registerReceiver.getIntExtra("status", -1)) != 2 && status != 5) || SystemUtils.isLowPowerMode(context)) {
            Logger2.log("InnerInstallUtils", "power condition fail");
            return false;
        }
        return true;
    }

    @Override // com.vivo.upgradelibrary.common.upgrademode.install.BaseInstaller
    public final boolean checkSystemState() {
        // For the host package the answer comes from ExtendUtils.hasInstallPermission. For other
        // packages only a granted INSTALL_PACKAGES permission on this app's own package counts.
        if (this.isHostPackage) {
            return ExtendUtils.hasInstallPermission(this.context);
        }
        Context context = this.context;
        boolean z = ExtendUtils.isOverseas;
        try {
            // A result of 0 is PackageManager.PERMISSION_GRANTED, and any exception from the check
            // falls through to false.
            if (context.getPackageManager().checkPermission("android.permission.INSTALL_PACKAGES", context.getPackageName()) == 0) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    public final void scheduleSilentInstall() {
        if (this.updateInfo != null) {
            InstallParams installParams = new InstallParams();
            // Without a stored MD5 nothing is installed, because the empty check below drops the
            // whole request without a log.
            installParams.md5 = ContextHolder.instance.getMd5(this.pkgName, false);
            installParams.forceReinstall = this.isHostPackage;
            // Keys are fixed prefixes plus this installer's package name. For example, package
            // com.example.app gives vivo_upgrade_version_code_com.example.app.
            String str = "vivo_upgrade_version_code_" + this.pkgName;
            String str2 = "vivo_upgrade_target_version_code_" + this.pkgName;
            installParams.versionCodeKey = str;
            installParams.targetVersionCodeKey = str2;
            // This package name comes from AppInfoHolder, while the MD5 lookup and both keys use
            // this installer's pkgName field.
            installParams.pkgName = AppInfoHolder.instance.getPackageName();
            installParams.enableReceiver = true;
            ThreadPoolExecutor executor = ThreadPool.getExecutor();
            if (!TextUtils.isEmpty(installParams.md5)) {
                // When canInstall from BaseInstaller refuses, the request is only logged and no
                // state is saved.
                if (!canInstall()) {
                    Logger2.log("InnerInstallUtils", "can not use this mode!");
                } else if (this.updateInfo != null) {
                    // Install state is saved before doInstall starts on either path, so it is
                    // already recorded while a pooled install waits to run.
                    saveInstallState("1", installParams);
                    // With no executor the install runs on the caller's thread, which blocks until
                    // doInstall returns and the progress is set.
                    if (executor == null) {
                        doInstall(installParams);
                        AtomicBoolean atomicBoolean = InstallFlags.installing;
                        InstallFlagsHolder.instance.setProgress(this.pkgName, 90);
                    } else {
                        executor.execute(new SilentInstallTask(this, installParams));
                    }
                }
            }
        }
    }
}
