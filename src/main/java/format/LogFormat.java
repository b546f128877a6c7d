package format;

import logutil.TwsLogUtils;

/**
 * Joins a log message from its parts and writes it under the tag.
 */
public final class LogFormat {

    private LogFormat() {
    }

    public static void logWithFlag(String msg, String tag, Object value2) {
        TwsLogUtils.logDebug(tag, msg + value2);
    }
}
