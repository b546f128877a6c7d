/*
 * Sends every line to android.util.Log under the one fixed tag, folding any tag the caller gives
 * into the message as a prefix.
 */
package com.sp.sdk.log;

import android.util.Log;

/**
 * Log helper of the sdk. Calls without a tag log under the sdk's own tag.
 */
public class SdkLog {
    private static final String TAG = "SpSdk";

    /**
     * For example, d("Conn", "ready") logs "Conn: ready" under SpSdk.
     */
    public static void d(String tag, String msg) {
        Log.d(TAG, tag + ": " + msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(TAG, tag + ": " + msg);
    }

    public static void w(String tag, String msg) {
        Log.w(TAG, tag + ": " + msg);
    }

    public static void w(String tag, String msg, Throwable tr) {
        Log.w(TAG, tag + ": " + msg, tr);
    }

    public static void w(String msg, Throwable tr) {
        Log.w(TAG, msg, tr);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(TAG, tag + ": " + msg);
    }

    public static void e(String msg, Throwable tr) {
        Log.e(TAG, msg, tr);
    }
}
