/*
 * Forwards log lines to TwsLogUtils after joining the message and a value by string concatenation.
 * The parameter order differs between methods, with the tag last in most of them, so callers must
 * match each signature. logNotImplemented writes at error level, logWarning at warning level and
 * the other logging methods at debug level. sendCommand is the one method that sends a packet
 * rather than logging.
 */
package log;

import datahandler.DataHandlerImpl;
import app.protocol3.V1V2Packet;
import logutil.TwsLogUtils;

/**
 * Joins a log message from its parts and writes it under the tag.
 */
public final class LogHelper {

    private LogHelper() {
    }

    public static void logBoolean(String msg, String tag, boolean value2) {
        TwsLogUtils.logDebug(tag, msg + value2);
    }

    public static void logInt(Object value0, String msg, String tag) {
        TwsLogUtils.logDebug(tag, msg + value0);
    }

    /**
     * Appends msg to the caller's builder, so the builder still holds the joined text after the
     * call.
     */
    public static void logMessage(StringBuilder sb, String msg, String tag) {
        TwsLogUtils.logDebug(tag, sb.append(msg).toString());
    }

    public static void logNotImplemented(StringBuilder sb, String tag, String msg) {
        TwsLogUtils.logError(tag, sb.append(msg).toString());
    }

    /**
     * Example: logValue(3, "count=", tag) writes "count=3".
     */
    public static void logValue(int value0, String msg, String tag) {
        TwsLogUtils.logDebug(tag, msg + value0);
    }

    public static void logWarning(String msg, String tag, boolean value2) {
        TwsLogUtils.logWarning(tag, msg + value2);
    }

    public static void logWithValue(String msg, String tag, boolean value2) {
        TwsLogUtils.logDebug(tag, msg + value2);
    }

    public static void logWithValue(int value0, String msg, String tag) {
        TwsLogUtils.logDebug(tag, msg + value0);
    }

    /** Sends a command with no payload to the earbuds; the reply reaches the handler. */
    public static void sendCommand(int vendor, int command, DataHandlerImpl handler) {
        DataHandlerImpl.sendPacket(new V1V2Packet(null, vendor, command));
    }

    /**
     * Like logMessage, but appends any object by its string form; a builder holding "rssi=" plus
     * value -60 writes "rssi=-60".
     */
    public static void appendAndLog(StringBuilder sb, Object value, String tag) {
        TwsLogUtils.logDebug(tag, sb.append(value).toString());
    }
}
