/*
 * Static debug-log helpers: each appends one value to the caller's StringBuilder and passes the
 * whole built text, under the given tag, to TwsLogUtils.logDebug.
 */
package logs;

import logutil.TwsLogUtils;

/**
 * Joins a log message from its parts and writes it under the tag.
 */
public final class LogConcat {

    private LogConcat() {
    }

    /**
     * Appends in place, so the caller's builder still holds msg after the call.
     */
    public static void appendAndLog(StringBuilder sb, String msg, String tag) {
        TwsLogUtils.logDebug(tag, sb.append(msg).toString());
    }

    public static void appendIntAndLog(int value0, StringBuilder sb, String tag) {
        TwsLogUtils.logDebug(tag, sb.append(value0).toString());
    }

    public static void appendIntAndLogDebug(int value0, StringBuilder sb, String tag) {
        TwsLogUtils.logDebug(tag, sb.append(value0).toString());
    }

    /**
     * For example, a builder holding "size=" and the value 1024 logs "size=1024".
     */
    public static void logWithValue(StringBuilder sb, String tag, long value2) {
        TwsLogUtils.logDebug(tag, sb.append(value2).toString());
    }

    public static void logWithSuffix(StringBuilder sb, String value, String tag) {
        TwsLogUtils.logDebug(tag, sb.append(value).toString());
    }
}
