package logformat;

import logutil.TwsLogUtils;

/**
 * Joins a log message from its parts and writes it under the tag.
 */
public final class LogFormat {

    private LogFormat() {
    }

    public static void logValue(Object value0, String msg, String tag) {
        TwsLogUtils.logDebug(tag, msg + value0);
    }

    public static void logWithBuilder(StringBuilder sb, Object value1, String tag) {
        TwsLogUtils.logDebug(tag, sb.append(value1).toString());
    }

    public static void logWithInt(Object value0, String msg, String tag) {
        TwsLogUtils.logDebug(tag, msg + value0);
    }
}
