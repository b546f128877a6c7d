package logformat;

import logutil.TwsLogUtils;

/**
 * Joins a log message from its parts and writes it under the tag.
 */
public final class ValueLogger {

    private ValueLogger() {
    }

    public static void logWithValue(StringBuilder sb, int value1, String tag) {
        TwsLogUtils.logDebug(tag, sb.append(value1).toString());
    }
}
