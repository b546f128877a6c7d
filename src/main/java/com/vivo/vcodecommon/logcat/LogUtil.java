package com.vivo.vcodecommon.logcat;

import vivo.util.VLog;

/**
 * The SDK's log front end. With the log limit on, debug and info lines are dropped and only
 * warnings and errors are written.
 */
public final class LogUtil {
    private static volatile boolean sLogLimit = false;

    private LogUtil() {
    }

    public static void setLogLimit(boolean isLimited) {
        sLogLimit = isLimited;
    }

    public static void d(String tag, String msg) {
        if (!sLogLimit) {
            VLog.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (!sLogLimit) {
            VLog.i(tag, msg);
        }
    }

    public static void i(String tag, String msg, Throwable tr) {
        if (!sLogLimit) {
            VLog.i(tag, msg, tr);
        }
    }

    public static void w(String tag, String msg) {
        VLog.w(tag, msg);
    }

    public static void w(String tag, String msg, Throwable tr) {
        VLog.w(tag, msg, tr);
    }

    public static void e(String tag, String msg) {
        VLog.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        VLog.e(tag, msg, tr);
    }
}
