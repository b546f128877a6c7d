package logging;

import logutil.TwsLogUtils;

/**
 * Joins a log message from its parts and writes it under the tag.
 */
public final class MotionLogger {

    private MotionLogger() {
    }

    public static void error(String msg) {
        TwsLogUtils.logDebug("MotionLogger", msg);
    }
}
