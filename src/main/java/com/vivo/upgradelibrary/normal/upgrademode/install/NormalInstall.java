/*
 * Installs a verified APK by launching an install intent built by InstallIntentFactory. install
 * looks up the MD5-verified APK. On success it sets progress 80 and calls installNormal; on
 * failure it deletes the APK. Either way it ends by setting progress 90. installNormal can run a
 * safety check first, then builds the intent with the check-safe and anti-fake flags and starts
 * it.
 */
package com.vivo.upgradelibrary.normal.upgrademode.install;

import android.content.Context;
import android.content.Intent;

import com.vivo.upgradelibrary.common.log.Logger2;
import com.vivo.upgradelibrary.common.modulebridge.ContextHolder;
import com.vivo.upgradelibrary.common.modulebridge.InstallFlags;
import com.vivo.upgradelibrary.common.modulebridge.PathManager;
import com.vivo.upgradelibrary.common.modulebridge.InstallFlagsHolder;
import com.vivo.upgradelibrary.common.upgrademode.install.BaseInstaller;
import com.vivo.upgradelibrary.common.upgrademode.install.InstallParams;
import com.vivo.upgradelibrary.common.upgrademode.install.utils.InstallIntentFactory;
import com.vivo.upgradelibrary.common.utils.ApkSafetyChecker;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;
import com.vivo.upgradelibrary.common.utils.SystemUtils;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * @Description normal install by starting the install intent
 */
public final class NormalInstall extends BaseInstaller {

    public NormalInstall(final Context context, final AppUpdateInfo updateInfo) {
        super(context, updateInfo);
    }

    /**
     * Apps not running under the system UID pass at once; a system-UID app passes only when the
     * path manager reports storage ready.
     */
    @Override
    public final boolean checkPermission2() {
        return !SystemUtils.isSystemUid(context) || (
            ContextHolder.instance.isStorageReady());
    }

    public final boolean install(InstallParams installParams) {
        PathManager pathManager = ContextHolder.instance;
        String apkPath = pathManager.getVerifiedApkPath(updateInfo, installParams.md5);
        boolean installOk = false;
        if (apkPath != null) {
            AtomicBoolean inProgress = InstallFlags.inProgress;
            InstallFlagsHolder.instance.setProgress(pkgName, 80);
            installOk = installNormal(installParams, apkPath);
        } else {
            Logger2.info("BaseInstall", "checkMd5 error before install");
            pathManager.deleteApk(installParams.md5);
        }
        // Unlike the app store installer, this sets progress 90 after both success and failure,
        // once installNormal has returned.
        AtomicBoolean inProgress = InstallFlags.inProgress;
        InstallFlagsHolder.instance.setProgress(pkgName, 90);
        return installOk;
    }

    /**
     * Returns false when the requested safety check rejects the file or the factory returns no
     * intent; otherwise it returns true once an intent exists.
     */
    private boolean installNormal(final InstallParams installParams, final String apkPath) {
        final Context context = this.context;
        final boolean shouldCheckSafe = installParams.checkSafe;
        final boolean isAntiFakeInstall = installParams.antiFakeInstall;
        if (shouldCheckSafe && !ApkSafetyChecker.isSafe(context, apkPath)) {
            Logger2.info("Upgrade.PackageUtils", "installNormal : apk is not safe !!");
            return false;
        }
        final boolean isOverSea = ExtendUtils.isOverseas;
        Logger2.info("Upgrade.PackageUtils", "install normal");
        Intent intent =
            InstallIntentFactory.createInstallIntent(context, apkPath, shouldCheckSafe,
                isAntiFakeInstall);
        if (intent != null) {
            try {
                // NEW_TASK lets the activity start from a non-activity context. The persistable
                // flag applies to whatever URI grant the factory placed on the intent.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                ExtendUtils.startActivitySafely(context, intent);
            } catch (Exception e) {
                Logger2.error("Upgrade.PackageUtils", "install normal failed:" + e);
            }
            return true;
        }
        return false;
    }

}
