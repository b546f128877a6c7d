/*
 * Writes debug messages built by appending an int to a caller's builder or by joining two strings,
 * and writes errors that carry a throwable.
 */
package logging;

import logutil.TwsLogUtils;

/**
 * Joins a log message from its parts and writes it under the tag.
 */
public final class LogFormat {

    private LogFormat() {
    }

    public static void appendAndLog(StringBuilder sb, int value1, String tag) {
        TwsLogUtils.logDebug(tag, sb.append(value1).toString());
    }

    /**
     * Gives the same result as appendAndLog, with the int taken first; for example, value 7 and a
     * builder holding "count=" logs "count=7".
     */
    public static void logAppending(int value0, StringBuilder sb, String tag) {
        TwsLogUtils.logDebug(tag, sb.append(value0).toString());
    }

    public static void logConcat(String msg, String value1, String tag) {
        TwsLogUtils.logDebug(tag, msg + value1);
    }

    public static void logThrowable(String msg, Throwable t, String tag) {
        TwsLogUtils.logErrorWithThrowable(tag, msg, t);
    }
}
