package logging;

import logutil.TwsLogUtils;

/**
 * Joins a log message from its parts and writes it under the tag.
 */
public final class BuilderLog {

    private BuilderLog() {
    }

    public static void appendAndLog(StringBuilder sb, Object value1, String tag) {
        TwsLogUtils.logDebug(tag, sb.append(value1).toString());
    }
}
