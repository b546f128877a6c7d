package logging;

import logutil.TwsLogUtils;

/**
 * Joins a log message from its parts and writes it under the tag.
 */
public final class TouchLogger {

    private TouchLogger() {
    }

    public static void log(String tag, String msg) {
        TwsLogUtils.logDebug(tag, msg);
    }

    public static void logMessage(String msg) {
        TwsLogUtils.logDebug("TouchLogger", msg);
    }
}
