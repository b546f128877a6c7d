// Stand-in for the native whole-file patch engine (com.vivo.appupgrade.wtup.WTUP). Its native
// library cannot load here: initLib finds nothing to load, support() stays false, and apkPatch
// answers -99, the upgrade library's code for an unsupported engine.
package com.vivo.appupgrade.wtup;

import android.content.Context;

public class WTUP {
    private static final int UNSUPPORTED = -99;

    private static boolean loaded = false;

    public static void initLib(Context context) {
        loaded = false;
    }

    public static boolean support() {
        return loaded;
    }

    public static boolean supportStatic() {
        return loaded;
    }

    public static int apkPatch(String patchPath, String savePath, String md5, int threadCount) {
        return UNSUPPORTED;
    }

    /** Any code other than 0 is an error. */
    public static boolean isError(int code) {
        return code != 0;
    }
}
