package log;

import logutil.TwsLogUtils;

/**
 * Joins a log message from its parts and writes it under the tag.
 */
public final class Logger {

    private Logger() {
    }

    public static void d(String tag, String msg) {
        TwsLogUtils.logDebug(tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        TwsLogUtils.logErrorWithThrowable(tag, msg, t);
    }
}
