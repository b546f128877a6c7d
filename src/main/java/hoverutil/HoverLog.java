package hoverutil;

import logutil.TwsLogUtils;

/**
 * Joins a log message from its parts and writes it under the tag.
 */
public final class HoverLog {

    private HoverLog() {
    }

    public static void d(String msg) {
        TwsLogUtils.logDebug("HoverLog", msg);
    }

    public static void e(String msg) {
        TwsLogUtils.logDebug("HoverLog", msg);
    }
}
