package applog;

import logutil.TwsLogUtils;

/**
 * Joins a log message from its parts and writes it under the tag.
 */
public final class LogHelper {

    private LogHelper() {
    }

    public static void appendLog(StringBuilder sb, Object value1, String tag) {
        TwsLogUtils.logDebug(tag, sb.append(value1).toString());
    }
}
