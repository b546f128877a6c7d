package helpers;

import datahandler.DataHandlerImpl;
import app.protocol3.V1V2Packet;
import logutil.TwsLogUtils;

/**
 * Joins a log message from its parts and writes it under the tag.
 */
public final class LogHelper {

    private LogHelper() {
    }

    public static void appendAndLog(int value0, StringBuilder sb, String tag) {
        TwsLogUtils.logDebug(tag, sb.append(value0).toString());
    }

    public static void appendAndLogValue(int value0, StringBuilder sb, String tag) {
        TwsLogUtils.logDebug(tag, sb.append(value0).toString());
    }

    public static void log(String msg, String value1, String tag) {
        TwsLogUtils.logDebug(tag, msg + value1);
    }

    public static void logValue(Object value0, String msg, String tag) {
        TwsLogUtils.logDebug(tag, msg + value0);
    }

    public static void close(AutoCloseable closeable) throws Exception {
        closeable.close();
    }

    /** Sends a command with no payload to the earbuds; the reply reaches the handler. */
    public static void send(int vendor, int command, DataHandlerImpl handler) {
        DataHandlerImpl.sendPacket(new V1V2Packet(null, vendor, command));
    }
}
