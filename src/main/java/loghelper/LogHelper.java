/*
 * Builds debug messages by joining a prefix with an int, boolean or object, or by appending an int
 * to a caller's builder, then writes them through TwsLogUtils.logDebug.
 */
package loghelper;

import logutil.TwsLogUtils;

/**
 * Joins a log message from its parts and writes it under the tag.
 */
public final class LogHelper {

    private LogHelper() {
    }

    public static void logDebug(StringBuilder sb, int value1, String tag) {
        TwsLogUtils.logDebug(tag, sb.append(value1).toString());
    }

    /**
     * logInt, logIntValue and logWithValue give the same output: (5, "count=", tag) logs
     * "count=5".
     */
    public static void logInt(int value0, String msg, String tag) {
        TwsLogUtils.logDebug(tag, msg + value0);
    }

    public static void logIntValue(int value0, String msg, String tag) {
        TwsLogUtils.logDebug(tag, msg + value0);
    }

    /**
     * The value comes last here but is still placed after msg, so an Object shows its toString and
     * a null prints as "null".
     */
    public static void logResult(String msg, String tag, Object value2) {
        TwsLogUtils.logDebug(tag, msg + value2);
    }

    public static void logValue(Object value0, String msg, String tag) {
        TwsLogUtils.logDebug(tag, msg + value0);
    }

    public static void logWithFlag(String msg, String tag, boolean value2) {
        TwsLogUtils.logDebug(tag, msg + value2);
    }

    public static void logWithValue(int value0, String msg, String tag) {
        TwsLogUtils.logDebug(tag, msg + value0);
    }
}
