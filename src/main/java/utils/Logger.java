/*
 * Forwards each call unchanged to android.util.Log at the level its name gives: info, debug, warn
 * and error map to INFO, DEBUG, WARN and ERROR. A Throwable argument adds its stack trace. No
 * state is kept, so calls may come in any order.
 */
package utils;

import android.util.Log;

/** Log lines of the modules that use this name; each call writes one android log line. */
public final class Logger {

    private Logger() {
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void info(String tag, String msg, Throwable tr) {
        Log.i(tag, msg, tr);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debug(String tag, String msg, Throwable tr) {
        Log.d(tag, msg, tr);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void warn(String tag, String msg, Throwable tr) {
        Log.w(tag, msg, tr);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
