/*
 * Forwards each call to one TwsLogUtils level, where a short name and a long name (d and debug, i
 * and info) reach the same method. e and error both attach a throwable.
 */
package logging;

import logutil.TwsLogUtils;

/**
 * Joins a log message from its parts and writes it under the tag.
 */
public final class AppLog {

    private AppLog() {
    }

    public static void d(String tag, String msg) {
        TwsLogUtils.logDebug(tag, msg);
    }

    public static void debug(String tag, String msg) {
        TwsLogUtils.logDebug(tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        TwsLogUtils.logErrorWithThrowable(tag, msg, t);
    }

    /**
     * The message comes before the tag here, the reverse of e, yet both end in the same
     * logErrorWithThrowable call.
     */
    public static void error(String msg, String tag, Throwable t) {
        TwsLogUtils.logErrorWithThrowable(tag, msg, t);
    }

    public static void i(String tag, String msg) {
        TwsLogUtils.logInfo(tag, msg);
    }

    public static void w(String tag, String msg) {
        TwsLogUtils.logWarning(tag, msg);
    }

    public static void info(String tag, String msg) {
        TwsLogUtils.logInfo(tag, msg);
    }
}
