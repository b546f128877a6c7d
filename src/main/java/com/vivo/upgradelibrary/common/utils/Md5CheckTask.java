/*
 * Computes or verifies file hashes off the main thread for the upgrade flow. A caller builds the
 * task with a mode, sets onMd5TaskListener, then calls startTask. doInBackground runs on the
 * shared thread pool and picks its work from the mode, and onPostExecute hands the string result
 * to the listener on the main thread. In check mode, the static strongCheckMd5 compares a
 * downloaded apk, or a patch file next to it, against expected hashes and returns the apk path
 * only when the apk matches. Patch-mode checks share the static LOCK.
 */
package com.vivo.upgradelibrary.common.utils;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.vivo.upgradelibrary.common.log.Logger2;
import com.vivo.upgradelibrary.common.modulebridge.ContextHolder;
import com.vivo.upgradelibrary.common.modulebridge.ModuleBridgeHolder;
import com.vivo.upgradelibrary.common.modulebridge.PathManager;
import com.vivo.upgradelibrary.common.upgrademode.Md5CheckCallback;

import java.util.Arrays;

public final class Md5CheckTask extends AsyncTask {
    /**
     * Guards the patch-mode existence checks, hashing and deletion in strongCheckMd5. It is
     * static, so every task instance in the process serialises on it.
     */
    public static final Object LOCK = new Object();
    /**
     * Read on the main thread in onPostExecute; if it is still null when the task finishes, the
     * result is only logged and dropped.
     */
    public Md5CheckCallback onMd5TaskListener = null;
    /**
     * Fixed per instance and chooses the branch in doInBackground; a mode outside the three
     * handled ones yields null.
     */
    public final Sha256Task.Mode mode;

    public Md5CheckTask(Sha256Task.Mode mode) {
        this.mode = mode;
    }

    /**
     * Runs on THREAD_POOL_EXECUTOR, so checks can run in parallel with other AsyncTasks instead of
     * queuing on the serial default executor. As with any AsyncTask, each instance can be started
     * only once.
     */
    public final void startTask(String... args) {
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, args);
    }

    @Override
    public final void onPostExecute(Object obj) {
        String result = (String) obj;
        Logger2.debug("Md5Task", "Md5Task result is:" + result + "mOnMd5TaskListener:" + this.onMd5TaskListener);
        if (this.onMd5TaskListener != null) {
            this.onMd5TaskListener.onMd5Checked(result);
        }
    }

    @Override
    public final Object doInBackground(Object[] objArr) {
        String[] args = (String[]) objArr;
        switch (this.mode) {
            case GET_MD5:
                return ModuleBridgeHolder.config.getFileHasher().getString(args[0]);
            case CHECK_MD5:
                return strongCheckMd5(args);
            case GET_MD5_HASH:
                return ModuleBridgeHolder.config.getFileHasher().getStrings(args);
            default:
                return null;
        }
    }

    /**
     * Expects args[0] to be a file path, args[1] the expected apk hash, args[2] the expected patch
     * hash (empty selects whole-apk mode) and args[3] a value that must be non-empty in patch
     * mode. Hash comparison ignores case. Example: {"/d/a.apk", "AB12", "", "x"} with the hasher
     * returning "ab12" returns "/d/a.apk"; any other hash returns null.
     */
    public static String strongCheckMd5(String... args) {
        Logger2.debug("Md5Task", "strongCheckMd5:" + Arrays.toString(args));
        if (args == null) {
            return null;
        }
        // At least four entries are required even in whole-apk mode, which reads only the first
        // two.
        if (args.length < 4) {
            return null;
        }
        if (TextUtils.isEmpty(args[2])) {
            Logger2.debug("Md5Task", "handleAllMode:" + Arrays.toString(args));
            if (args.length >= 2 && !TextUtils.isEmpty(args[0]) && !TextUtils.isEmpty(args[1])) {
                String path = args[0];
                String expectedMd5 = args[1];
                // Whole-apk mode accepts only paths ending in ".apk"; any other path fails before
                // hashing.
                if (TextUtils.isEmpty(path) || TextUtils.isEmpty(expectedMd5) || !path.endsWith(".apk")) {
                    return null;
                }
                String actualMd5 = ModuleBridgeHolder.config.getFileHasher().getString(path);
                Logger2.debug("Md5Task", "compareFileMd5 md5Right:" + actualMd5 + " path:" + path + " md5:" + expectedMd5);
                if (TextUtils.isEmpty(actualMd5)) {
                    return null;
                }
                if (!actualMd5.equalsIgnoreCase(expectedMd5)) {
                    return null;
                }
            } else {
                return null;
            }
        } else {
            Logger2.debug("Md5Task", "handlePatchMode:" + Arrays.toString(args));
            if (args.length < 4) {
                return null;
            }
            // Patch mode rejects the call if any argument, including args[3], is empty.
            for (String arg : args) {
                if (TextUtils.isEmpty(arg)) {
                    return null;
                }
            }
            String patchFileName;
            String apkFileName;
            // Derives the sibling name by swapping the extension, so "/d/a.patch" gives "/d/a.apk"
            // and the reverse; either file's path can be passed in.
            if (args[0].endsWith(".apk")) {
                patchFileName = args[0].replace(".apk", ".patch");
                apkFileName = args[0];
            } else if (args[0].endsWith(".patch")) {
                patchFileName = args[0];
                apkFileName = patchFileName.replace(".patch", ".apk");
            } else {
                patchFileName = null;
                apkFileName = null;
            }
            Logger2.debug("Md5Task", "handlePatchMode apkFileName:" + apkFileName + " patchFileName:" + patchFileName);
            synchronized (LOCK) {
                PathManager pathManager = ContextHolder.instance;
                boolean apkFileRight = false;
                // The apk is checked first. A match skips the patch branch and falls through to
                // the success return at the end of the method.
                if (pathManager.exists(apkFileName)) {
                    String apkMd5 = args[1];
                    if (!TextUtils.isEmpty(apkFileName) && !TextUtils.isEmpty(apkMd5) && apkFileName.endsWith(".apk")) {
                        String apkHash = ModuleBridgeHolder.config.getFileHasher().getString(apkFileName);
                        Logger2.debug("Md5Task", "compareFileMd5 md5Right:" + apkHash + " path:" + apkFileName + " md5:" + apkMd5);
                        if (!TextUtils.isEmpty(apkHash) && apkHash.equalsIgnoreCase(apkMd5)) {
                            Logger2.debug("Md5Task", "handlePatchMode all mode file is right, return");
                            apkFileRight = true;
                        }
                    }
                }
                // A matching apk wins and the patch file is left alone. Otherwise the patch is
                // hashed: a wrong patch is deleted and a matching one kept. Either way null is
                // returned, as no apk has been verified (the patch is not merged here).
                if (!apkFileRight) {
                    if (!pathManager.exists(patchFileName)) {
                        Logger2.debug("Md5Task", "handlePatchMode patch file" + patchFileName + " not exists");
                        return null;
                    }
                    Logger2.debug("Md5Task", "handlePatchMode patch file" + patchFileName + " exists");
                    String patchMd5 = args[2];
                    String patchHash = ModuleBridgeHolder.config.getFileHasher().getString(patchFileName);
                    Logger2.debug("Md5Task", "compareFileMd5 md5Right:" + patchHash + " path:" + patchFileName + " md5:" + patchMd5);
                    if (TextUtils.isEmpty(patchHash) || !patchHash.equalsIgnoreCase(patchMd5)) {
                        Logger2.debug("Md5Task", "handlePatchMode patch file wrong");
                        pathManager.delete(patchFileName);
                        return null;
                    }
                    return null;
                }
            }
        }
        // On success the apk path is returned even in patch mode, where it is the apk whose hash
        // matched.
        String path = args[0];
        // Maps a patch path back to its apk path, e.g. "/d/a.patch" becomes "/d/a.apk"; an apk
        // path is returned unchanged.
        return path.contains(".patch") ? path.replace(".patch", ".apk") : path;
    }
}
