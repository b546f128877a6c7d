package logging;

import logutil.TwsLogUtils;

/**
 * Joins a log message from its parts and writes it under the tag.
 */
public final class MacLogger {

    private MacLogger() {
    }

    public static void log(String msg) {
        TwsLogUtils.logDebug("MacLogger", msg);
    }
}
