package logbuilder;

import logutil.TwsLogUtils;

/**
 * Joins a log message from its parts and writes it under the tag.
 */
public final class LogBuilderUtils {

    private LogBuilderUtils() {
    }

    public static void appendAndLog(StringBuilder sb, int value1, String tag) {
        TwsLogUtils.logDebug(tag, sb.append(value1).toString());
    }
}
