package logging;

import logutil.TwsLogUtils;

/**
 * Joins a log message from its parts and writes it under the tag.
 */
public final class ErrorLog {

    private ErrorLog() {
    }

    public static void logError(Throwable t, StringBuilder sb, String tag) {
        TwsLogUtils.logErrorWithThrowable(tag, sb.toString(), t);
    }
}
