/*
 * Writes debug lines by appending an int to a caller's builder or by joining a prefix with an int
 * or String. One method writes an error that carries a throwable.
 */
package logging;

import logutil.TwsLogUtils;

/**
 * Joins a log message from its parts and writes it under the tag.
 */
public final class LogOutline {

    private LogOutline() {
    }

    public static void logBuilderInt(int value0, StringBuilder sb, String tag) {
        TwsLogUtils.logDebug(tag, sb.append(value0).toString());
    }

    public static void logPrefixedException(String msg, Throwable t, String tag) {
        TwsLogUtils.logErrorWithThrowable(tag, msg, t);
    }

    public static void logPrefixedInt(int value0, String msg, String tag) {
        TwsLogUtils.logDebug(tag, msg + value0);
    }

    public static void logPrefixedString(String msg, String value1, String tag) {
        TwsLogUtils.logDebug(tag, msg + value1);
    }

    /**
     * Does the same as logBuilderInt: the int is appended to sb, which keeps it after the call.
     */
    public static void logWhat(int value0, StringBuilder sb, String tag) {
        TwsLogUtils.logDebug(tag, sb.append(value0).toString());
    }
}
