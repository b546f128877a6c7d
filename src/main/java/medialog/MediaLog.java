package medialog;

import android.util.Log;

/**
 * Logging of the media player code.
 */
public final class MediaLog {
    private MediaLog() {
    }

    public static void warn(String tag, String message, Throwable throwable) {
        Log.w(tag, message, throwable);
    }
}
