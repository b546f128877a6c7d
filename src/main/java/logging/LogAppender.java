package logging;

import logutil.TwsLogUtils;

/**
 * Joins a log message from its parts and writes it under the tag.
 */
public final class LogAppender {

    private LogAppender() {
    }

    public static void appendAndLog(StringBuilder sb, String msg, String tag) {
        TwsLogUtils.logDebug(tag, sb.append(msg).toString());
    }

    public static void appendStringAndLog(StringBuilder sb, Object value1, String tag) {
        TwsLogUtils.logDebug(tag, sb.append(value1).toString());
    }
}
