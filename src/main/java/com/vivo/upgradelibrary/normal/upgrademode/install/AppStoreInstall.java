/*
 * Installs a downloaded update through an external app store install service instead of the system
 * installer. install asks the path manager for an APK that matches the MD5 in the install
 * parameters. If one is found, it sets the package's progress to 80 and passes the file to
 * installFromAppStore. If not, it deletes the APK and sets progress 90. installFromAppStore moves
 * the file below the storage root when needed, then asks the shared AppStoreInstallHelper's
 * connection to bind the service with silent install on. checkEnvironment accepts only overseas
 * builds, and checkPermission2 needs mounted external storage plus storage permission.
 */
package com.vivo.upgradelibrary.normal.upgrademode.install;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.vivo.upgradelibrary.common.log.Logger2;
import com.vivo.upgradelibrary.common.modulebridge.ContextHolder;
import com.vivo.upgradelibrary.common.modulebridge.InstallFlags;
import com.vivo.upgradelibrary.common.modulebridge.PathManager;
import com.vivo.upgradelibrary.common.modulebridge.InstallFlagsHolder;
import com.vivo.upgradelibrary.common.upgrademode.install.BaseInstaller;
import com.vivo.upgradelibrary.common.upgrademode.install.InstallParams;
import com.vivo.upgradelibrary.common.utils.ExtendUtils;
import com.vivo.upgradelibrary.normal.upgrademode.install.utils.AppStoreInstallHelper;
import com.vivo.upgradelibrary.normal.upgrademode.install.utils.InstallHelperHolder;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * @Description install through the app store install service (ApkInfo, IApkInstallInterface
 * and IApkInstallStatusCallback)
 */
public final class AppStoreInstall extends BaseInstaller {

    public AppStoreInstall(final Context context, final AppUpdateInfo updateInfo) {
        super(context, updateInfo);
    }

    /**
     * Any exception while reading the storage state leaves ready false. A state other than
     * MEDIA_MOUNTED also gives false, and because of the short-circuit the permission check is
     * then never consulted.
     */
    @Override
    public final boolean checkPermission2() {
        boolean ready = false;
        try {
            String status = Environment.getExternalStorageState();
            Logger2.info("PathManager", "ExternalStorageState: " + status);
            ready = Environment.MEDIA_MOUNTED.equals(status);
        } catch (Exception e) {
            Logger2.info("PathManager", "Exception:" + e, e);
        }

        return ready && ExtendUtils.hasStoragePermission();
    }

    /**
     * Returns true only when a verified path exists and the bind request succeeds. A null path
     * means the file failed MD5 verification, so the file is removed by its MD5 and false is
     * returned.
     */
    public final boolean install(final InstallParams installParams) {
        PathManager pathManager = ContextHolder.instance;
        String apkPath = pathManager.getVerifiedApkPath(updateInfo, installParams.md5);
        boolean installOk = false;
        if (apkPath != null) {
            AtomicBoolean inProgress = InstallFlags.inProgress;
            InstallFlagsHolder.instance.setProgress(pkgName, 80);

            installOk = installFromAppStore(apkPath);
        } else {
            Logger2.info("AppStoreInstall", "checkMd5 error before install");
            pathManager.deleteApk(installParams.md5);
            AtomicBoolean inProgress = InstallFlags.inProgress;
            InstallFlagsHolder.instance.setProgress(pkgName, 90);
        }
        return installOk;
    }

    @Override
    public final boolean checkEnvironment() {
        // The environment check is just the overseas flag, so this installer is rejected on every
        // other build.
        return ExtendUtils.isOverseas;
    }

    /**
     * The result reflects the bind request, not the install. The actual install is queued later by
     * InstallStatusCallback.onRegisterJoin, because this bind passes silentInstall as true.
     */
    private boolean installFromAppStore(String apkPath) {
        // the app store can only read apks below the root path, so move it there first
        if (TextUtils.isEmpty(apkPath) || !apkPath.startsWith(PathManager.getRootPath())) {
            String rootPath = PathManager.getRootPath();
            File file = new File(rootPath);
            // The move happens only when the root is both readable and writable. Otherwise apkPath
            // keeps its old location, and SilentInstallTask will then not set it on ApkInfo, since
            // it does not start with the root.
            if (file.canRead() && file.canWrite()) {
                File patchFile = new File(apkPath);
                File mvPatchFile = new File(
                    PathManager.getRootPath() + "/Download/upgrade/" + updateInfo.filename);
                PathManager.moveFile(patchFile, mvPatchFile);
                apkPath = mvPatchFile.getAbsolutePath();
            }
        }
        boolean hasAppStoreTool = AppStoreInstallHelper.hasAppStoreTool;
        AppStoreInstallHelper helper = InstallHelperHolder.instance;
        // A null connection means the app store classes were not usable when the helper class
        // loaded, so false is returned without any bind attempt.
        return helper.appStoreService != null
            && helper.appStoreService.bindAppStoreService(apkPath, true);
    }
}
