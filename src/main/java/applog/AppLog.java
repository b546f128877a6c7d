package applog;

import logutil.TwsLogUtils;

/**
 * Joins a log message from its parts and writes it under the tag.
 */
public final class AppLog {

    private AppLog() {
    }

    public static void debug(String tag, Object value1) {
        TwsLogUtils.logDebug(tag, "" + value1);
    }

    public static void error(String tag, String msg, Throwable t) {
        TwsLogUtils.logErrorWithThrowable(tag, msg, t);
    }

    public static void info(String tag, Object value1) {
        TwsLogUtils.logInfo(tag, "" + value1);
    }
}
