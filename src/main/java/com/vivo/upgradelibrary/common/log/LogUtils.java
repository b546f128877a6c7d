/*
 * Forwards every call unchanged to Logger2, so each message gets the same tag prefix; d and debug
 * go to debug level, i and info to info, e and error to error.
 */
package com.vivo.upgradelibrary.common.log;

/**
 * Short names for the upgrade library log, used by the report and network helpers.
 */
public final class LogUtils {
    /**
     * Private constructor: only the static methods are meant to be called.
     */
    private LogUtils() {
    }

    public static void d(String tag, String msg) {
        Logger2.d(tag, msg);
    }

    public static void d(String tag, String msg, Throwable t) {
        Logger2.d(tag, msg, t);
    }

    public static void debug(String tag, String msg) {
        Logger2.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Logger2.i(tag, msg);
    }

    public static void info(String tag, String msg) {
        Logger2.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Logger2.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        Logger2.e(tag, msg, t);
    }

    public static void error(String tag, String msg) {
        Logger2.e(tag, msg);
    }
}
