package logs;

import logutil.TwsLogUtils;

/**
 * Joins a log message from its parts and writes it under the tag.
 */
public final class LogHelper {

    private LogHelper() {
    }

    public static void logBoolean(String msg, String tag, boolean value2) {
        TwsLogUtils.logDebug(tag, msg + value2);
    }

    public static void logInt(int value0, String msg, String tag) {
        TwsLogUtils.logDebug(tag, msg + value0);
    }
}
