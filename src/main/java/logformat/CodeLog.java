package logformat;

import logutil.TwsLogUtils;

/**
 * Joins a log message from its parts and writes it under the tag.
 */
public final class CodeLog {

    private CodeLog() {
    }

    public static void logCode(Object value0, String msg, String tag) {
        TwsLogUtils.logDebug(tag, msg + value0);
    }
}
