package devicemodellogutils;

import logutil.TwsLogUtils;

/**
 * Joins a log message from its parts and writes it under the tag.
 */
public final class DeviceModelLogger {

    private DeviceModelLogger() {
    }

    public static void appendAndLog(StringBuilder sb, String msg, String tag) {
        TwsLogUtils.logDebug(tag, sb.append(msg).toString());
    }

    public static void logWithFlag(String msg, String tag, boolean value2) {
        TwsLogUtils.logDebug(tag, msg + value2);
    }
}
