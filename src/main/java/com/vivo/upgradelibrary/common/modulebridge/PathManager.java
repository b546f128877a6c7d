package com.vivo.upgradelibrary.common.modulebridge;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.vivo.upgradelibrary.common.log.Logger2;
import com.vivo.upgradelibrary.common.utils.Sha256Utils;
import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Where downloaded APKs and patches are kept: "<pkgName>.apk" and "<pkgName>.patch" in the
 * download folder (downloadPath if set, else "Download/upgrade/" in the app's external files
 * folder, else in its files folder). The path of a package's file is also what the install steps
 * carry in InstallParams.md5.
 */
public class PathManager {
    private static final String SUB_DIR = "Download" + File.separator + "upgrade" + File.separator;

    public Context context;
    public String downloadPath;

    public Context getContext() {
        return context;
    }

    public static String getRootPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static String getExternalStorageRootPath() {
        return getRootPath();
    }

    public static String getExternalDir() {
        return getRootPath();
    }

    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isAvailable() {
        return isExternalStorageMounted();
    }

    /** Ends with a separator; empty before init set the context. */
    public synchronized String getDownloadPath() {
        if (TextUtils.isEmpty(downloadPath) && context != null) {
            File base = isExternalStorageMounted() ? context.getExternalFilesDir(null) : null;
            if (base == null) {
                base = context.getFilesDir();
            }
            downloadPath = base.getAbsolutePath() + File.separator + SUB_DIR;
        }
        if (TextUtils.isEmpty(downloadPath)) {
            return "";
        }
        return downloadPath.endsWith(File.separator) ? downloadPath : downloadPath + File.separator;
    }

    public String getBaseDir() {
        return getDownloadPath();
    }

    public boolean isExternal() {
        String path = getDownloadPath();
        return !TextUtils.isEmpty(path) && path.startsWith(getRootPath());
    }

    public boolean isOnExternalStorage() {
        return isExternal();
    }

    /** The download folder exists or could be made. */
    public boolean isStorageReady() {
        String path = getDownloadPath();
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    /** Makes the folders above filePath. */
    public void prepareDirectory(String filePath) {
        File parent = new File(filePath).getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            Logger2.error("PathManager", "mkdirs failed: " + parent);
        }
    }

    /** The package's APK file, or its patch file with patch set. */
    public String getApkPath(String pkgName, boolean patch) {
        if (TextUtils.isEmpty(pkgName) || TextUtils.isEmpty(getDownloadPath())) {
            return "";
        }
        return getDownloadPath() + pkgName + (patch ? ".patch" : ".apk");
    }

    /** The host app's APK file. */
    public String getApkPath() {
        return getApkPath(AppInfoHolder.instance.getPackageName(), false);
    }

    public String getFilePath(String pkgName, boolean patch) {
        return getApkPath(pkgName, patch);
    }

    public String getPackageFilePath(String pkgName, boolean patch) {
        return getApkPath(pkgName, patch);
    }

    public String getApkFile(String pkgName, boolean patch) {
        return getApkPath(pkgName, patch);
    }

    public String getMd5(String pkgName, boolean patch) {
        return getApkPath(pkgName, patch);
    }

    /** A relative name is taken inside the download folder. */
    public String getPath(String filePath, boolean patch) {
        if (TextUtils.isEmpty(filePath) || filePath.startsWith(File.separator)) {
            return filePath;
        }
        return getDownloadPath() + filePath;
    }

    public boolean exists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public boolean fileExists(String path) {
        return exists(path);
    }

    public boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.exists() && file.delete();
    }

    public boolean delete(String path) {
        return deleteFile(path);
    }

    public boolean deleteApk(String path) {
        return deleteFile(path);
    }

    /** The path when that file exists and has the expected SHA-256, else null. */
    public String getVerifiedApkPath(AppUpdateInfo updateInfo, String path) {
        if (!exists(path) || !TextUtils.isEmpty(checkMd5(updateInfo, path))) {
            return null;
        }
        return path;
    }

    /**
     * Empty when the file's SHA-256 equals the update info's, else what is wrong.
     */
    public static String checkMd5(AppUpdateInfo updateInfo, String path) {
        if (updateInfo == null || TextUtils.isEmpty(updateInfo.getSha256())) {
            return "no expected sha256";
        }
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return "file not found";
        }
        String actual = Sha256Utils.getFileSha256(new File(path));
        if (!updateInfo.getSha256().equalsIgnoreCase(actual)) {
            return "sha256 mismatch: " + actual;
        }
        return "";
    }

    public static String getFileMd5(AppUpdateInfo updateInfo, String path) {
        return checkMd5(updateInfo, path);
    }

    public static String getInstallFile(AppUpdateInfo updateInfo, String path) {
        return TextUtils.isEmpty(path) ? "" : new File(path).getAbsolutePath();
    }

    /** The downloaded patch beside the APK, named by the update info. */
    public static String resolvePatchPath(AppUpdateInfo updateInfo, String apkPath) {
        File dir = new File(apkPath).getParentFile();
        String name = updateInfo == null || TextUtils.isEmpty(updateInfo.filename)
                ? new File(apkPath).getName() + ".patch" : updateInfo.filename;
        return dir == null ? name : new File(dir, name).getAbsolutePath();
    }

    /** Renames, or copies and deletes the source when renaming fails; makes the target's folders. */
    public static boolean moveFile(File from, File to) {
        if (from == null || to == null || !from.exists()) {
            return false;
        }
        if (to.getParentFile() != null) {
            to.getParentFile().mkdirs();
        }
        if (to.exists()) {
            to.delete();
        }
        if (from.renameTo(to)) {
            return true;
        }
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            Logger2.error("PathManager", "moveFile failed: " + e);
            return false;
        }
        return from.delete();
    }
}
