/*
 * Static helpers that build a log line and write it through TwsLogUtils, with the tag always
 * passed last. Debug variants either append an int, string or object to the caller's StringBuilder
 * or concatenate a value after a prefix string. Error variants forward the message and Throwable
 * together. getString reads a string resource and checks the context first.
 */
package common;

import android.content.Context;
import logutil.TwsLogUtils;

/**
 * Joins a log message from its parts and writes it under the tag.
 */
public final class LogHelper {

    private LogHelper() {
    }

    /**
     * Appends to the caller's builder itself, so the builder still holds the value afterwards; a
     * builder holding "level=" with value 3 logs "level=3" and keeps that text.
     */
    public static void appendAndLog(int value0, StringBuilder sb, String tag) {
        TwsLogUtils.logDebug(tag, sb.append(value0).toString());
    }

    public static void logAppendingInt(int value0, StringBuilder sb, String tag) {
        TwsLogUtils.logDebug(tag, sb.append(value0).toString());
    }

    public static void logAppendingString(StringBuilder sb, String msg, String tag) {
        TwsLogUtils.logDebug(tag, sb.append(msg).toString());
    }

    public static void logDebugValue(int value0, StringBuilder sb, String tag) {
        TwsLogUtils.logDebug(tag, sb.append(value0).toString());
    }

    public static void logError(String msg, Throwable t, String tag) {
        TwsLogUtils.logErrorWithThrowable(tag, msg, t);
    }

    public static void logException(String msg, Throwable t, String tag) {
        TwsLogUtils.logErrorWithThrowable(tag, msg, t);
    }

    /**
     * String concatenation writes the flag as "true" or "false" after msg.
     */
    public static void logFlag(String msg, String tag, boolean value2) {
        TwsLogUtils.logDebug(tag, msg + value2);
    }

    public static void logInt(int value0, String msg, String tag) {
        TwsLogUtils.logDebug(tag, msg + value0);
    }

    public static void logJoined(String msg, String value1, String tag) {
        TwsLogUtils.logDebug(tag, msg + value1);
    }

    public static void logValue(int value0, String msg, String tag) {
        TwsLogUtils.logDebug(tag, msg + value0);
    }

    public static void logValue(int value0, StringBuilder sb, String tag) {
        TwsLogUtils.logDebug(tag, sb.append(value0).toString());
    }

    public static void logWithInt(int value0, String msg, String tag) {
        TwsLogUtils.logDebug(tag, msg + value0);
    }

    /**
     * A null value is appended as the text "null" by StringBuilder.append(Object).
     */
    public static void appendAndLog(StringBuilder sb, Object value, String tag) {
        TwsLogUtils.logDebug(tag, sb.append(value).toString());
    }

    /** String resource of the context; message names the call for a missing context. */
    public static String getString(Context context, int resId, String message) {
        // The check runs before the lookup so the exception carries the caller's message naming
        // the call.
        if (context == null) {
            throw new NullPointerException(message);
        }
        return context.getString(resId);
    }
}
