package logext;

import logutil.TwsLogUtils;

/**
 * Joins a log message from its parts and writes it under the tag.
 */
public final class LogHelper {

    private LogHelper() {
    }

    public static void appendAndLog(Object value0, Object value1, String tag) {
        TwsLogUtils.logDebug(tag, "" + value0 + value1);
    }
}
