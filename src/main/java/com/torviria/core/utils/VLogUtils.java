package com.torviria.core.utils;

import android.util.Log;

/** Log helper of the widget library; debug lines only when the "torviria" tag is loggable. */
public final class VLogUtils {

    public static boolean isDebug = WidgetLogUtils.a;

    private VLogUtils() {
    }

    public static void d(String tag, String msg) {
        if (isDebug) {
            Log.d("torviria_" + tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        Log.i("torviria_" + tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e("torviria_" + tag, msg);
    }
}
