package com.torviria.core.utils;

import android.util.Log;

/** Log helper of the dialog widgets. */
public final class OriginLogUtils {

    private OriginLogUtils() {
    }

    public static void printLog(String tag, String msg) {
        if (WidgetLogUtils.a) {
            Log.d("torviria_" + tag, msg);
        }
    }
}
