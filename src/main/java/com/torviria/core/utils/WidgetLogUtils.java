package com.torviria.core.utils;

import android.util.Log;

/**
 * Log helper of the widget library: every tag is written under the "torviria_" prefix, and debug
 * lines only when {@link #a} is set.
 */
public final class WidgetLogUtils {

    /** Debug logging, on when the "torviria" tag is loggable at DEBUG. */
    public static boolean a = Log.isLoggable("torviria", Log.DEBUG);

    private static final String PREFIX = "torviria_";

    private WidgetLogUtils() {
    }

    public static void a(String msg) {
        if (a) {
            Log.d("torviria", msg);
        }
    }

    public static void b(String tag, String msg) {
        if (a) {
            Log.d(PREFIX + tag, msg);
        }
    }

    public static void c(String tag, String msg, Throwable tr) {
        Log.e(PREFIX + tag, msg, tr);
    }

    public static void d(String msg) {
        Log.e("torviria", msg);
    }

    public static void e(String tag, String msg) {
        Log.e(PREFIX + tag, msg);
    }

    public static void f(String tag, String msg, Throwable tr) {
        Log.e(PREFIX + tag, msg, tr);
    }

    public static void g(String msg) {
        Log.i("torviria", msg);
    }

    public static void h(String tag, String msg) {
        Log.i(PREFIX + tag, msg);
    }

    public static void k(String tag, String msg) {
        Log.w(PREFIX + tag, msg);
    }
}
