/*
 * Starts one background HandlerThread on first use and gives every caller the same Handler on its
 * looper. Nothing here ever quits the thread.
 */
package worker;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * One shared Handler on a background HandlerThread, made on first use.
 */
public final class BackgroundHandler {
    private static volatile Handler handler;

    private BackgroundHandler() {
    }

    public static Handler get() {
        // The volatile field lets later calls skip the lock. The second check stops two racing
        // first callers from starting two threads.
        if (handler == null) {
            synchronized (BackgroundHandler.class) {
                if (handler == null) {
                    HandlerThread thread = new HandlerThread("background-handler");
                    thread.start();
                    handler = new Handler(thread.getLooper());
                }
            }
        }
        return handler;
    }
}
