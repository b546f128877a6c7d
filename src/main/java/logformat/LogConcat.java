package logformat;

import logutil.TwsLogUtils;

/**
 * Joins a log message from its parts and writes it under the tag.
 */
public final class LogConcat {

    private LogConcat() {
    }

    public static void logBoolean(String msg, String tag, Object value2) {
        TwsLogUtils.logDebug(tag, msg + value2);
    }
}
