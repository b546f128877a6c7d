/*
 * Forwards messages to TwsLogUtils at debug, info, warning or verbose level. One variant appends
 * msg to a caller's builder before logging it.
 */
package logging;

import logutil.TwsLogUtils;

/**
 * Joins a log message from its parts and writes it under the tag.
 */
public final class LogPrinter {

    private LogPrinter() {
    }

    public static void appendAndLog(StringBuilder sb, String msg, String tag) {
        TwsLogUtils.logDebug(tag, sb.append(msg).toString());
    }

    public static void printDebug(String tag, String msg) {
        TwsLogUtils.logDebug(tag, msg);
    }

    public static void printInfo(String tag, String msg) {
        TwsLogUtils.logInfo(tag, msg);
    }

    /**
     * Uses the fixed tag "LogPrinter" because no tag is passed in.
     */
    public static void printVerbose(String msg) {
        TwsLogUtils.logVerbose("LogPrinter", msg);
    }

    public static void printWarning(String tag, String msg) {
        TwsLogUtils.logWarning(tag, msg);
    }
}
