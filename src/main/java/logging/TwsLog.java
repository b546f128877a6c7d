package logging;

import logutil.TwsLogUtils;

/**
 * Joins a log message from its parts and writes it under the tag.
 */
public final class TwsLog {

    private TwsLog() {
    }

    public static void debug(String tag, String msg) {
        TwsLogUtils.logDebug(tag, msg);
    }

    public static void error(String tag, String msg, Throwable t) {
        TwsLogUtils.logErrorWithThrowable(tag, msg, t);
    }

    public static void info(String tag, String msg) {
        TwsLogUtils.logInfo(tag, msg);
    }

    public static void warn(String tag, String msg) {
        TwsLogUtils.logWarning(tag, msg);
    }
}
