package com.vivo.vcode.tests;

import android.util.Log;

/**
 * The SDK's test modes. Test mode is on after setLogDebug() or when the "VCode" log tag is
 * loggable at debug level; event contents are logged only when that tag is loggable at verbose
 * level; inner test mode follows the "VCodeInner" tag.
 */
public final class TestUtil {
    private static final String TAG = "VCode";
    private static final String INNER_TAG = "VCodeInner";
    private static volatile boolean sLogDebug = false;

    private TestUtil() {
    }

    public static void setLogDebug() {
        sLogDebug = true;
    }

    public static boolean isTestMode() {
        return sLogDebug || Log.isLoggable(TAG, Log.DEBUG);
    }

    public static boolean isLogSensitiveTestMode() {
        return isTestMode() && Log.isLoggable(TAG, Log.VERBOSE);
    }

    public static boolean isInnerTestMode() {
        return Log.isLoggable(INNER_TAG, Log.DEBUG);
    }
}
