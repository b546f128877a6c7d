package logformat;

import logutil.TwsLogUtils;

/**
 * Joins a log message from its parts and writes it under the tag.
 */
public final class LogBuilder {

    private LogBuilder() {
    }

    public static void appendIntAndLog(StringBuilder sb, int value1, String tag) {
        TwsLogUtils.logDebug(tag, sb.append(value1).toString());
    }
}
