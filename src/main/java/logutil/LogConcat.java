/*
 * Logging helpers over TwsLogUtils: the debug ones join a prefix and one value into a single text
 * before logging it under the tag.
 */
package logutil;

import logutil.TwsLogUtils;

/**
 * Joins a log message from its parts and writes it under the tag.
 */
public final class LogConcat {

    private LogConcat() {
    }

    public static void logAppendedInt(int value0, StringBuilder sb, String tag) {
        TwsLogUtils.logDebug(tag, sb.append(value0).toString());
    }

    public static void logAppendedValue(int value0, StringBuilder sb, String tag) {
        TwsLogUtils.logDebug(tag, sb.append(value0).toString());
    }

    /**
     * Hands the message and the throwable together to the error logger.
     */
    public static void logWithException(String msg, Throwable t, String tag) {
        TwsLogUtils.logErrorWithThrowable(tag, msg, t);
    }

    /**
     * String concatenation turns a null value into "null".
     */
    public static void log(Object value, String msg, String tag) {
        TwsLogUtils.logDebug(tag, msg + value);
    }
}
