package com.vivo.v5.webkit;

import android.util.Log;

/**
 * Whether the v5 classes log their debug details: when the "V5Debug" log tag is loggable at debug
 * level.
 */
public final class DebugFlags {
    private static final String TAG = "V5Debug";

    private DebugFlags() {
    }

    public static boolean isDebug() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }
}
