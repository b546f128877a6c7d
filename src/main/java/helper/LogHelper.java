package helper;

import android.content.Context;
import java.util.HashMap;
import logutil.TwsLogUtils;

/**
 * Joins a log message from its parts and writes it under the tag.
 */
public final class LogHelper {

    private LogHelper() {
    }

    public static void appendAndLog(StringBuilder sb, String msg, String tag) {
        TwsLogUtils.logDebug(tag, sb.append(msg).toString());
    }

    public static void log(String msg, String value1, String tag) {
        TwsLogUtils.logDebug(tag, msg + value1);
    }

    public static void logBuilder(int value0, StringBuilder sb, String tag) {
        TwsLogUtils.logDebug(tag, sb.append(value0).toString());
    }

    public static void logValue(int value0, String msg, String tag) {
        TwsLogUtils.logDebug(tag, msg + value0);
    }

    public static void logWithBoolean(String msg, String tag, boolean value2) {
        TwsLogUtils.logDebug(tag, msg + value2);
    }

    public static void logWithCode(Object value0, String msg, String tag) {
        TwsLogUtils.logDebug(tag, msg + value0);
    }

    public static void logWithLength(StringBuilder sb, int value1, String tag) {
        TwsLogUtils.logDebug(tag, sb.append(value1).toString());
    }

    /** String resource of the context; message names the call for a missing context. */
    public static String getString(Context context, int resId, String message) {
        if (context == null) {
            throw new NullPointerException(message);
        }
        return context.getString(resId);
    }

    /** Puts two layout ids under their keys. */
    public static void putTwo(int firstId, HashMap<String, Integer> map, String firstKey, int secondId, String secondKey) {
        map.put(firstKey, firstId);
        map.put(secondKey, secondId);
    }

    /** Sends a command with no payload to the earbuds; the reply reaches the handler. */
    public static void sendCommand(int vendor, int command, datahandler.DataHandlerImpl handler) {
        datahandler.DataHandlerImpl.sendPacket(new app.protocol3.V1V2Packet(null, vendor, command));
    }
}
