package app.touchlog;

import android.util.Log;

/**
 * Log front of the touch light router. Verbose and trace lines need logEnabled; warnings and
 * errors are always written. stateLogEnabled additionally turns on the per-pointer state dumps.
 */
public abstract class MiroZoLog {
    private static final String TAG = "MiroZo";

    public static boolean logEnabled = Log.isLoggable(TAG, Log.DEBUG);
    public static boolean stateLogEnabled = Log.isLoggable(TAG, Log.VERBOSE);

    public static void logVerbose(String msg) {
        if (logEnabled) {
            Log.v(TAG, msg);
        }
    }

    public static void logTrace(String msg) {
        if (logEnabled) {
            Log.d(TAG, msg);
        }
    }

    public static void logWarn(String msg) {
        Log.w(TAG, msg);
    }

    public static void logError(String msg) {
        Log.e(TAG, msg);
    }
}
