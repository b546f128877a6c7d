// Stand-in for the ROM's vivo.iot.log.IotLog (the IoT framework's log helper), which
// Robolectric's android-all lacks. It writes to android.util.Log.
package vivo.iot.log;

import android.util.Log;

public final class IotLog {
    public static int logLevel = Log.INFO;

    private IotLog() {
    }

    public static void logInfo(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, msg);
    }
}
