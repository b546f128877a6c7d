/*
 * Wraps android.util.Log with many alias names that all reduce to four calls: d for debug, log for
 * info, warn, and e for error, with or without a throwable. Messages that carry a tag go out under
 * "torviria_" plus that tag, and the one-argument forms use the bare "torviria" tag. Only isDebug
 * decides whether debug lines are written. The other four switches start from the same value but
 * nothing here reads them, so changing only them leaves logging as it was.
 */
package com.torviria.core.utils;

import android.util.Log;

/**
 * Log helper of the widget library. The debug switches all follow the "torviria" tag's DEBUG
 * level; debug and trace lines are only written when it is on.
 */
public final class LogUtils2 {

    /**
     * Each switch copies WidgetLogUtils.a once, when the class loads. A later change to that value
     * is not seen here.
     */
    public static boolean DEBUG = WidgetLogUtils.a;
    public static boolean debugEnabled = WidgetLogUtils.a;
    public static boolean isDebug = WidgetLogUtils.a;
    public static boolean isDebugOn = WidgetLogUtils.a;
    public static boolean sIsDebug = WidgetLogUtils.a;

    private static final String TAG = "torviria";
    private static final String PREFIX = "torviria_";

    private LogUtils2() {
    }

    public static void d(String msg) {
        // isDebug is read on every call, so assigning it at run time turns debug output on or off
        // at once.
        if (isDebug) {
            Log.d(TAG, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (isDebug) {
            Log.d(PREFIX + tag, msg);
        }
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void logDebug(String msg) {
        d(msg);
    }

    public static void logDebug(String tag, String msg) {
        d(tag, msg);
    }

    public static void trace(String msg) {
        d(msg);
    }

    public static void log(String msg) {
        Log.i(TAG, msg);
    }

    public static void log(String tag, String msg) {
        Log.i(PREFIX + tag, msg);
    }

    public static void i(String tag, String msg) {
        log(tag, msg);
    }

    public static void info(String tag, String msg) {
        log(tag, msg);
    }

    public static void logInfo(String msg) {
        log(msg);
    }

    public static void logInfo(String tag, String msg) {
        log(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(PREFIX + tag, msg);
    }

    public static void logWarn(String tag, String msg) {
        warn(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(PREFIX + tag, msg);
    }

    /**
     * Log.e appends the throwable's stack trace after the message.
     */
    public static void e(String tag, String msg, Throwable tr) {
        Log.e(PREFIX + tag, msg, tr);
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable tr) {
        e(tag, msg, tr);
    }

    public static void logError(String tag, String msg) {
        e(tag, msg);
    }

    public static void logError(String tag, String msg, Throwable tr) {
        e(tag, msg, tr);
    }
}
