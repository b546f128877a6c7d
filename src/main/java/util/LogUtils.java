/*
 * Static wrappers over android.util.Log: debug, info, error and verbose go to Log.d, Log.i, Log.e
 * and Log.v, and each Throwable overload passes the exception on so its stack trace is logged too.
 */
package util;

import android.util.Log;

/** Log lines of the modules that use this name; each call writes one android log line. */
public final class LogUtils {

    /**
     * Private, so no instances are made; every method is static.
     */
    private LogUtils() {
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debug(String tag, String msg, Throwable tr) {
        Log.d(tag, msg, tr);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void info(String tag, String msg, Throwable tr) {
        Log.i(tag, msg, tr);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }

    public static void verbose(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void verbose(String tag, String msg, Throwable tr) {
        Log.v(tag, msg, tr);
    }
}
