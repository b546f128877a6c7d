/*
 * Helpers that join a message with one value and log the result at debug level, plus a
 * pass-through for info-level logging.
 */
package logutil;

import logutil.TwsLogUtils;

/**
 * Joins a log message from its parts and writes it under the tag.
 */
public final class LogUtils {

    private LogUtils() {
    }

    public static void appendIntAndLog(int value0, StringBuilder sb, String tag) {
        TwsLogUtils.logDebug(tag, sb.append(value0).toString());
    }

    public static void logConcat(String msg, String value1, String tag) {
        TwsLogUtils.logDebug(tag, msg + value1);
    }

    /**
     * Changes the builder in place; a null value appends "null".
     */
    public static void appendStringAndLog(StringBuilder sb, String value, String tag) {
        TwsLogUtils.logDebug(tag, sb.append(value).toString());
    }

    public static void i(String tag, String msg) {
        TwsLogUtils.logInfo(tag, msg);
    }
}
