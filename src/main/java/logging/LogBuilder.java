package logging;

import logutil.TwsLogUtils;

/**
 * Joins a log message from its parts and writes it under the tag.
 */
public final class LogBuilder {

    private LogBuilder() {
    }

    public static void appendAndLog(StringBuilder sb, boolean value1, String tag) {
        TwsLogUtils.logDebug(tag, sb.append(value1).toString());
    }
}
