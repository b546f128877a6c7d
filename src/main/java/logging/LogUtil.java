/*
 * Wraps TwsLogUtils with short level names (d, i, w, e). Its helpers append an int or String to a
 * caller's builder, or join a prefix with a value, before writing at debug level. w and warn reach
 * the same warning call.
 */
package logging;

import logutil.TwsLogUtils;

/**
 * Joins a log message from its parts and writes it under the tag.
 */
public final class LogUtil {

    private LogUtil() {
    }

    public static void appendAndLog(int value0, StringBuilder sb, String tag) {
        TwsLogUtils.logDebug(tag, sb.append(value0).toString());
    }

    public static void appendAndLogDebug(int value0, StringBuilder sb, String tag) {
        TwsLogUtils.logDebug(tag, sb.append(value0).toString());
    }

    public static void d(String tag, String msg) {
        TwsLogUtils.logDebug(tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        TwsLogUtils.logErrorWithThrowable(tag, msg, t);
    }

    public static void i(String tag, String msg) {
        TwsLogUtils.logInfo(tag, msg);
    }

    public static void logAppended(StringBuilder sb, String msg, String tag) {
        TwsLogUtils.logDebug(tag, sb.append(msg).toString());
    }

    /**
     * In the String logValue the text comes first and the value second, while the int overload
     * takes the value first. Both log msg followed by the value, so "mode=" and 2 give "mode=2".
     */
    public static void logValue(String msg, String value1, String tag) {
        TwsLogUtils.logDebug(tag, msg + value1);
    }

    public static void logValue(int value0, String msg, String tag) {
        TwsLogUtils.logDebug(tag, msg + value0);
    }

    public static void w(String tag, String msg) {
        TwsLogUtils.logWarning(tag, msg);
    }

    public static void warn(String tag, String msg) {
        TwsLogUtils.logWarning(tag, msg);
    }
}
