/*
 * a writes debug lines under the bare "torviria" tag, gated by WidgetLogUtils.a. f writes errors
 * with a throwable and i writes info, both unconditionally, under "torviria_" plus the tag.
 */
package com.torviria.core.utils;

import android.util.Log;

/** Log helper of the preference widgets. */
public final class PreferenceLogUtils {

    private PreferenceLogUtils() {
    }

    public static void a(String msg) {
        if (WidgetLogUtils.a) {
            Log.d("torviria", msg);
        }
    }

    public static void f(String tag, String msg, Throwable tr) {
        Log.e("torviria_" + tag, msg, tr);
    }

    public static void i(String tag, String msg) {
        Log.i("torviria_" + tag, msg);
    }
}
