/*
 * Copies files and folders out of the app's assets onto disk, creates directories and files on
 * demand, and sets POSIX mode and owner bits. copyAssets walks an asset path recursively, calling
 * createDirsIfNeed for each folder level and extractAsset for each leaf, and CopyAssetNuwaRunnable
 * follows it with setPermissions. Failures caught here are logged and reported as false, -1 or an
 * errno.
 */
package com.vivo.vipc.internal.producer.utils;

import android.content.Context;
import android.system.ErrnoException;
import android.system.Os;
import android.text.TextUtils;

import com.vivo.vipc.internal.utils.LogUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class VipcFileUtils {
    private static final String TAG = "VipcFileUtils";
    /**
     * These match the standard POSIX mode bits: 256, 128 and 64 are octal 400, 200 and 100 for the
     * owner, and each group bit and each other bit is that value shifted right by three and six.
     */
    public static final int S_IRUSR = 256;
    public static final int S_IWUSR = 128;
    public static final int S_IXUSR = 64;
    public static final int S_IRWXU = 448;
    public static final int S_IRGRP = 32;
    public static final int S_IWGRP = 16;
    public static final int S_IXGRP = 8;
    public static final int S_IRWXG = 56;
    public static final int S_IROTH = 4;
    public static final int S_IWOTH = 2;
    public static final int S_IXOTH = 1;
    public static final int S_IRWXO = 7;
    /**
     * 438 = 256+128+32+16+4+2, read and write for owner, group and others, with no execute bits.
     */
    public static final int S_GLOBAL_ACCESSIBLE = 438; // 666

    /**
     * Treats srcPath as a folder when the asset manager lists children for it and as a single file
     * otherwise; an empty srcPath means the asset root. Any exception is logged and swallowed, so
     * the caller learns nothing of failure.
     */
    public static void copyAssets(Context context, String srcPath, String destPath) {
        try {
            if (TextUtils.isEmpty(destPath)) {
                LogUtils.d(TAG, "copyAssets: invalid dest path");
                return;
            }

            LogUtils.pii(TAG, "copyAssets: srcPath:" + srcPath);
            LogUtils.pii(TAG, "copyAssets: destDirPath:" + destPath);

            // An entry with no listed children takes the file branch below.
            String[] fileNames = context.getAssets().list(TextUtils.isEmpty(srcPath) ? "" : srcPath);
            LogUtils.pii(TAG, "copyAssets: fileNames:" + Arrays.toString(fileNames));

            if (fileNames == null) {
                LogUtils.d(TAG, "copyAssets: files name invalid");
                return;
            }

            // src is folder, copy all files to dest folder
            if (fileNames.length > 0) {
                LogUtils.pii(TAG, "copyAssets: src is a folder");
                if (createDirsIfNeed(destPath)) {
                    for (String fileName : fileNames) {
                        // At the root the child name alone is the asset path, because prefixing
                        // the empty srcPath would give a leading separator; a child x under folder
                        // vipc becomes vipc/x and is copied to destPath/x.
                        if (TextUtils.isEmpty(srcPath)) {
                            LogUtils.pii(TAG, "copyAssets: src is root folder");
                            copyAssets(context, fileName, destPath + File.separator + fileName);
                        } else {
                            LogUtils.pii(TAG, "copyAssets: src is sub folder");
                            copyAssets(context, srcPath + File.separator + fileName, destPath + File.separator + fileName);
                        }
                    }
                } else {
                    LogUtils.d(TAG, "copyAssets: create dest folder failed");
                }
            } else { // src is file, copy it
                LogUtils.pii(TAG, "copyAssets: src is a file");
                File file = new File(destPath);
                // An existing target is left as it is, so repeated calls copy only files that are
                // missing on disk.
                if (!file.exists()) {
                    extractAsset(context, srcPath, file);
                } else {
                    LogUtils.d(TAG, "copyAssets: file already exist, skip copy");
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "failed to copyAssets", e);
        }
    }

    /**
     * Streams the named asset into dest, creating or truncating that file, and returns true only
     * after every byte is written and both streams are closed.
     */
    public static boolean extractAsset(Context context, String assetName, File dest) {
        if (TextUtils.isEmpty(assetName) || dest == null) {
            LogUtils.d(TAG, "extractAsset: invalid param");
            return false;
        }

        LogUtils.pii(TAG, "extractAsset: assetName=" + assetName);

        InputStream inputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        try {
            inputStream = context.getAssets().open(assetName);
            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(dest));
            // Copies in 8 KiB chunks (8 * 1024 = 8192 bytes), writing only the count actually read
            // on each pass until read returns -1.
            byte[] bytes = new byte[8 * 1024];
            for (int count = inputStream.read(bytes); count != -1; count = inputStream.read(bytes)) {
                bufferedOutputStream.write(bytes, 0, count);
            }
            inputStream.close();
            bufferedOutputStream.close();
            LogUtils.pii(TAG, "success to extractAsset");
            return true;
        } catch (IOException e) {
            LogUtils.e(TAG, "failed to extractAsset", e);
            // On an I/O error both streams are closed quietly and the method falls through to
            // return false.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
            if (bufferedOutputStream != null) {
                try {
                    bufferedOutputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
        return false;
    }

    public static boolean createDirsIfNeed(String path) {
        LogUtils.pii(TAG, "createDirsIfNeed: path=" + path);

        if (TextUtils.isEmpty(path)) {
            return false;
        }

        return createDirsIfNeed(new File(path));
    }

    /**
     * Returns true when anything already exists at the path or when mkdirs creates it along with
     * its parents; a null file or a SecurityException gives false.
     */
    public static boolean createDirsIfNeed(File file) {
        boolean result = false;
        if (file == null) {
            LogUtils.d(TAG, "createDirsIfNeed: file null");
            return result;
        }

        if (file.exists()) {
            result = true;
            LogUtils.d(TAG, "createDirsIfNeed: dir exists");
        } else {
            try {
                result = file.mkdirs();
            } catch (SecurityException e) {
                LogUtils.e(TAG, "failed to create dirs", e);
            }
        }

        LogUtils.d(TAG, "createDirsIfNeed: dirsCreated =" + result);

        return result;
    }

    public static boolean createFileIfNeed(String path) {
        LogUtils.pii(TAG, "createFileIfNeed: path=" + path);

        if (TextUtils.isEmpty(path)) {
            return false;
        }

        return createFileIfNeed(new File(path));
    }

    /**
     * Same contract as createDirsIfNeed, but makes an empty file with createNewFile, which needs
     * the parent directory to exist already.
     */
    public static boolean createFileIfNeed(File file) {
        boolean result = false;
        if (file == null) {
            LogUtils.d(TAG, "createFileIfNeed: file null");
            return result;
        }

        if (file.exists()) {
            result = true;
            LogUtils.d(TAG, "createFileIfNeed: file exists");
        } else {
            try {
                result = file.createNewFile();
            } catch (IOException | SecurityException e) {
                LogUtils.e(TAG, "failed to create file : " + file.getAbsolutePath(), e);
            }
        }

        LogUtils.d(TAG, "createFileIfNeed: fileCreated =" + result);
        return result;
    }

    /**
     * Changes only the mode; passing -1 for uid and gid skips the chown step.
     */
    public static int setPermissions(String path, int mode) {
        return setPermissions(path, mode, -1, -1);
    }

    public static int setPermissions(File file, int mode, int uid, int gid) {
        if (file == null || !file.exists()) {
            LogUtils.d(TAG, "setPermissions: file invalid");
            return -1;
        }

        return setPermissions(file.getAbsolutePath(), mode, uid, gid);
    }

    /**
     * Returns 0 on success, -1 for an empty path, or the errno of the first failing system call;
     * chmod always runs before chown.
     */
    public static int setPermissions(String path, int mode, int uid, int gid) {
        LogUtils.pii(TAG, "setPermissions: path=" + path + " mode=" + mode + " uid=" + uid + " gid=" + gid);
        if (TextUtils.isEmpty(path)) {
            return -1;
        }

        try {
            Os.chmod(path, mode);
        } catch (ErrnoException e) {
            LogUtils.w(TAG, "failed to chmod " + mode + "(" + path + ") ");
            return e.errno;
        }

        // chown runs only when at least one id is given; a -1 in the other slot leaves that owner
        // or group unchanged, as POSIX chown does.
        if (uid >= 0 || gid >= 0) {
            try {
                Os.chown(path, uid, gid);
            } catch (ErrnoException e) {
                LogUtils.w(TAG, "failed to chmod(" + path + ")");
                return e.errno;
            }
        }

        return 0;
    }
}
