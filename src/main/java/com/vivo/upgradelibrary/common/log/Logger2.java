/*
 * Writes to the Android log at debug, info, warn or error level, putting PREFIX before every tag
 * so the library's lines can be filtered together. Each level has a short method that calls
 * android.util.Log, and longer names (debug, info, log, warn, error, logException, logThrowable)
 * delegate to it, so changing a short method changes all its aliases.
 */
package com.vivo.upgradelibrary.common.log;

import android.util.Log;

/**
 * Log output of the upgrade library. Every tag is written under the library prefix.
 */
public final class Logger2 {
    /**
     * Joined to the caller's tag, e.g. tag "PathManager" is logged as
     * "UpgradeLibrary.PathManager".
     */
    private static final String PREFIX = "UpgradeLibrary.";

    private Logger2() {
    }

    public static void d(String tag, String msg) {
        Log.d(PREFIX + tag, msg);
    }

    public static void d(String tag, String msg, Throwable t) {
        Log.d(PREFIX + tag, msg, t);
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void debug(String tag, String msg, Throwable t) {
        d(tag, msg, t);
    }

    public static void i(String tag, String msg) {
        Log.i(PREFIX + tag, msg);
    }

    public static void i(String tag, String msg, Throwable t) {
        Log.i(PREFIX + tag, msg, t);
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    public static void info(String tag, String msg, Throwable t) {
        i(tag, msg, t);
    }

    /**
     * log is an info-level alias, not a separate level.
     */
    public static void log(String tag, String msg) {
        i(tag, msg);
    }

    public static void log(String tag, String msg, Throwable t) {
        i(tag, msg, t);
    }

    public static void w(String tag, String msg) {
        Log.w(PREFIX + tag, msg);
    }

    public static void w(String tag, String msg, Throwable t) {
        Log.w(PREFIX + tag, msg, t);
    }

    public static void warn(String tag, String msg) {
        w(tag, msg);
    }

    public static void warn(String tag, String msg, Throwable t) {
        w(tag, msg, t);
    }

    public static void e(String tag, String msg) {
        Log.e(PREFIX + tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(PREFIX + tag, msg, t);
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable t) {
        e(tag, msg, t);
    }

    /**
     * Both exception aliases log at error level with the stack trace.
     */
    public static void logException(String tag, String msg, Throwable t) {
        e(tag, msg, t);
    }

    public static void logThrowable(String tag, String msg, Throwable t) {
        e(tag, msg, t);
    }
}
