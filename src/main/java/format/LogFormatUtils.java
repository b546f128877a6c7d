package format;

import logutil.TwsLogUtils;

/**
 * Joins a log message from its parts and writes it under the tag.
 */
public final class LogFormatUtils {

    private LogFormatUtils() {
    }

    public static void logAppend(StringBuilder sb, Object value1, String tag) {
        TwsLogUtils.logDebug(tag, sb.append(value1).toString());
    }

    public static void logBoolean(String msg, String tag, Object value2) {
        TwsLogUtils.logDebug(tag, msg + value2);
    }
}
