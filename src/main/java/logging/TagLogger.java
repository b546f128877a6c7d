package logging;

import logutil.TwsLogUtils;

/**
 * Joins a log message from its parts and writes it under the tag.
 */
public final class TagLogger {

    private TagLogger() {
    }

    public static void logConcat(String msg, String value1, String tag) {
        TwsLogUtils.logDebug(tag, msg + value1);
    }
}
