package logging;

import logutil.TwsLogUtils;

/**
 * Joins a log message from its parts and writes it under the tag.
 */
public final class ConcatLogger {

    private ConcatLogger() {
    }

    public static void log(String msg, String value1, String tag) {
        TwsLogUtils.logDebug(tag, msg + value1);
    }
}
