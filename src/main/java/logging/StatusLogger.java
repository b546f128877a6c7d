package logging;

import logutil.TwsLogUtils;

/**
 * Joins a log message from its parts and writes it under the tag.
 */
public final class StatusLogger {

    private StatusLogger() {
    }

    public static void logResult(String msg, String tag, boolean value2) {
        TwsLogUtils.logDebug(tag, msg + value2);
    }
}
