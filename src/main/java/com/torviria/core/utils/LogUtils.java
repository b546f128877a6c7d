package com.torviria.core.utils;

import android.util.Log;

/** Log helper of the widget library; debug lines only when the "torviria" tag is loggable. */
public final class LogUtils {

    public static boolean debugEnabled = WidgetLogUtils.a;
    public static boolean isDebug = WidgetLogUtils.a;

    private LogUtils() {
    }

    public static void debug(String tag, String msg) {
        if (isDebug) {
            Log.d("torviria_" + tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        Log.i("torviria_" + tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e("torviria_" + tag, msg);
    }
}
