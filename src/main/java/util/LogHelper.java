package util;

import android.content.Context;
import android.util.Log;

/**
 * Builds the end of a log line from a builder and a value, and reads strings for callers that
 * name what they read.
 */
public final class LogHelper {

    private LogHelper() {
    }

    /** what names the read for callers that check the result; the string itself is returned. */
    public static String getString(Context context, int resId, String what) {
        return context.getString(resId);
    }

    public static void appendAndLog(StringBuilder builder, String tag, long value) {
        builder.append(value);
        Log.d(tag, builder.toString());
    }

    public static String concat(StringBuilder builder, String suffix, long value) {
        builder.append(value);
        builder.append(suffix);
        return builder.toString();
    }

    public static void w(String msg, String tag, boolean value) {
        Log.w(tag, msg + value);
    }

    public static void logConcat(String prefix, String value, String tag) {
        Log.d(tag, prefix + value);
    }
}
