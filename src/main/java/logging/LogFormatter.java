package logging;

import logutil.TwsLogUtils;

/**
 * Joins a log message from its parts and writes it under the tag.
 */
public final class LogFormatter {

    private LogFormatter() {
    }

    public static void logBoolean(String msg, String tag, Object value2) {
        TwsLogUtils.logDebug(tag, msg + value2);
    }

    public static void logValue(int value0, String msg, String tag) {
        TwsLogUtils.logDebug(tag, msg + value0);
    }
}
