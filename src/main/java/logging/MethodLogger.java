package logging;

import logutil.TwsLogUtils;

/**
 * Joins a log message from its parts and writes it under the tag.
 */
public final class MethodLogger {

    private MethodLogger() {
    }

    public static void logMessage(String tag, String msg, String value2) {
        TwsLogUtils.logDebug(tag, msg + value2);
    }

    public static void logMethodException(String msg, String tag, String value2, Throwable t) {
        TwsLogUtils.logErrorWithThrowable(tag, msg + value2, t);
    }
}
