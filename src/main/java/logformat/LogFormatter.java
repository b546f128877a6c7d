/*
 * Builds a debug message by appending to a caller's StringBuilder or by joining a prefix with an
 * int or boolean, then writes it through TwsLogUtils.logDebug.
 */
package logformat;

import logutil.TwsLogUtils;

/**
 * Joins a log message from its parts and writes it under the tag.
 */
public final class LogFormatter {

    private LogFormatter() {
    }

    /**
     * The append changes the caller's builder, so the text stays in sb after the call and a reused
     * builder keeps growing.
     */
    public static void logAppended(StringBuilder sb, String msg, String tag) {
        TwsLogUtils.logDebug(tag, sb.append(msg).toString());
    }

    /**
     * A boolean turns into "true" or "false", so ("ready=", tag, true) logs "ready=true".
     */
    public static void logBooleanValue(String msg, String tag, boolean value2) {
        TwsLogUtils.logDebug(tag, msg + value2);
    }

    public static void logBuilder(StringBuilder sb, String msg, String tag) {
        TwsLogUtils.logDebug(tag, sb.append(msg).toString());
    }

    public static void logIntValue(int value0, String msg, String tag) {
        TwsLogUtils.logDebug(tag, msg + value0);
    }

    public static void logWithBoolean(String msg, String tag, boolean value2) {
        TwsLogUtils.logDebug(tag, msg + value2);
    }

    public static void logWithInt(int value0, String msg, String tag) {
        TwsLogUtils.logDebug(tag, msg + value0);
    }
}
