package startup;

import android.os.SystemClock;

/**
 * Keeps the time at which the application first set up its views.
 */
public final class InitApplicationTime {
    private static long initTime;

    private InitApplicationTime() {
    }

    public static void record() {
        if (initTime == 0L) {
            initTime = SystemClock.elapsedRealtime();
        }
    }
}
