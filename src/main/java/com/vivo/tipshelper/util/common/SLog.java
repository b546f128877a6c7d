package com.vivo.tipshelper.util.common;

import android.util.Log;

/**
 * Log front of the tips sdk. Info lines are written only in debug mode; errors always.
 */
public class SLog {
    private static final String PREFIX = "TipsHelper-";
    private static boolean sDebug = false;

    public static void setDebugMode(boolean debug) {
        sDebug = debug;
    }

    public static void i(String tag, String msg) {
        if (sDebug) {
            Log.i(PREFIX + tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        Log.e(PREFIX + tag, msg);
    }

    public static void e(String tag, Throwable e) {
        Log.e(PREFIX + tag, String.valueOf(e), e);
    }

    public static void e(String tag, String msg, Throwable e) {
        Log.e(PREFIX + tag, msg, e);
    }
}
