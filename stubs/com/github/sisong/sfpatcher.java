// Stand-in for the Java front of sfpatcher, a native APK diff/patch library that is not on the
// class path. Patching runs only in its native code; initLib loads that code, and where it can't
// be loaded (any plain JVM) the library reports that it does not support patching.
package com.github.sisong;

import android.content.Context;

import java.io.File;

public class sfpatcher {
    /** The old file, the diff file or the output folder is missing. */
    public static final int PATCH_FILE_ERROR = -1;
    /** The native library is not loaded. */
    public static final int PATCH_NOT_SUPPORTED = -99;

    private static volatile boolean sLoaded;

    /** Loads the native patcher; failure leaves patching unsupported. */
    public static synchronized void initLib(Context context) {
        if (sLoaded) {
            return;
        }
        try {
            System.loadLibrary("sfpatcher");
            sLoaded = true;
        } catch (Throwable e) {
            sLoaded = false;
        }
    }

    public static boolean isSupportPatch() {
        return sLoaded;
    }

    /**
     * Applies the diff at diffPath to the old file and writes the new file to outNewPath.
     * Returns 0 on success and a negative code otherwise.
     */
    public static int patch(String oldPath, String diffPath, String outNewPath, boolean isTempUncompress,
            int threadNum, Object listener) {
        if (!sLoaded) {
            return PATCH_NOT_SUPPORTED;
        }
        if (oldPath == null || diffPath == null || outNewPath == null
                || !new File(oldPath).isFile() || !new File(diffPath).isFile()) {
            return PATCH_FILE_ERROR;
        }
        File parent = new File(outNewPath).getAbsoluteFile().getParentFile();
        if (parent == null || (!parent.isDirectory() && !parent.mkdirs())) {
            return PATCH_FILE_ERROR;
        }
        return nativePatch(oldPath, diffPath, outNewPath, isTempUncompress, Math.max(1, threadNum));
    }

    private static native int nativePatch(String oldPath, String diffPath, String outNewPath,
            boolean isTempUncompress, int threadNum);

    /** What a diff file says about the files it joins, as the native code reads it. */
    public static class TDiffInfo {
    }
}
