package commonutil;

import logutil.TwsLogUtils;

/**
 * Writes an error with the exception that caused it.
 */
public final class ErrorLogger {

    private ErrorLogger() {
    }

    public static void logError(String tag, String msg, Throwable throwable) {
        TwsLogUtils.logErrorWithThrowable(tag, msg, throwable);
    }
}
