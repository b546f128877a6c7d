/*
 * Builds one text line from a method name and either a message or name=value pairs, then passes it
 * with the tag to TwsLogUtils at the matching level; warnings take pairs, the other levels a
 * message.
 */
package trace;

import logutil.TwsLogUtils;
import pool.Pair2;

/**
 * Log lines that name the method they come from: "method: message", or "method" followed by
 * name=value pairs.
 */
public final class TraceLog {

    private TraceLog() {
    }

    /**
     * A null or empty msg gives the bare method name, so no dangling colon is logged; "open" with
     * "ok" becomes "open: ok".
     */
    private static String line(String method, String msg) {
        return msg == null || msg.isEmpty() ? method : method + ": " + msg;
    }

    /**
     * Each pair adds ", first=second", e.g. "scan" with the pair (count, 3) gives "scan, count=3";
     * with no pairs, the name stands alone.
     */
    private static String line(String method, Pair2... params) {
        StringBuilder builder = new StringBuilder(method);
        for (Pair2 param : params) {
            builder.append(", ").append(param.first).append('=').append(param.second);
        }
        return builder.toString();
    }

    public static void logInfo(String tag, String method, String msg) {
        TwsLogUtils.logInfo(tag, line(method, msg));
    }

    public static void logDebug(String tag, String method, String msg) {
        TwsLogUtils.logDebug(tag, line(method, msg));
    }

    public static void logError(String tag, String method, String msg) {
        TwsLogUtils.logError(tag, line(method, msg));
    }

    public static void logError(String tag, String method, String msg, Throwable throwable) {
        TwsLogUtils.logError(tag, line(method, msg), throwable);
    }

    public static void logWarning(String tag, String method, Pair2... params) {
        TwsLogUtils.logWarning(tag, line(method, params));
    }
}
