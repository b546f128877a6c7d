/*
 * Forwards a tag and message to TwsLogUtils at debug, info, warning or error level, and joins a
 * prefix with an int or float for debug output. maskSensitive returns masked text instead of
 * logging. The two e overloads differ only in whether a throwable is attached.
 */
package logging;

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

    public static void d(String tag, String msg) {
        TwsLogUtils.logDebug(tag, msg);
    }

    public static void e(String tag, String msg) {
        TwsLogUtils.logError(tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        TwsLogUtils.logErrorWithThrowable(tag, msg, t);
    }

    public static void i(String tag, String msg) {
        TwsLogUtils.logInfo(tag, msg);
    }

    public static void logFloat(String msg, String tag, float value2) {
        // A float is written by Java's float-to-string rules, so 0.5f after "scale=" logs
        // "scale=0.5".
        TwsLogUtils.logDebug(tag, msg + value2);
    }

    public static void logWithInt(int value0, String msg, String tag) {
        TwsLogUtils.logDebug(tag, msg + value0);
    }

    public static void logWithValue(int value0, String msg, String tag) {
        TwsLogUtils.logDebug(tag, msg + value0);
    }

    public static void w(String tag, String msg) {
        TwsLogUtils.logWarning(tag, msg);
    }

    public static void logDebug(String tag, String msg) {
        TwsLogUtils.logDebug(tag, msg);
    }

    public static void logError(String tag, String msg, Throwable t) {
        TwsLogUtils.logErrorWithThrowable(tag, msg, t);
    }

    /** Value with all but its last four characters hidden. */
    public static String maskSensitive(Object value) {
        // A null value is passed on as null instead of becoming the text "null" through
        // String.valueOf; any other object goes in as its toString result.
        return TwsLogUtils.maskSensitive(value == null ? null : String.valueOf(value));
    }
}
