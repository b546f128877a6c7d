package applog;

import logutil.TwsLogUtils;

/**
 * Joins a log message from its parts and writes it under the tag.
 */
public final class ValueLogger {

    private ValueLogger() {
    }

    public static void logValue(int value0, String msg, String tag) {
        TwsLogUtils.logDebug(tag, msg + value0);
    }
}
