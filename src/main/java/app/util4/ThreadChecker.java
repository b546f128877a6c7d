package app.util4;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Thread checks and small helpers for caches keyed by several values.
 */
public abstract class ThreadChecker {
    /** Hex digits, for writing cache keys as text. */
    public static final char[] CHARS = "0123456789abcdef".toCharArray();

    private static volatile Handler mainHandler;

    /** The main thread's handler, made on first use. */
    public static Handler getHandler() {
        if (mainHandler == null) {
            synchronized (ThreadChecker.class) {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return mainHandler;
    }

    public static boolean isNotMainThread() {
        return Looper.myLooper() != Looper.getMainLooper();
    }

    /** Throws unless called on the main thread. */
    public static void checkThread() {
        if (isNotMainThread()) {
            throw new IllegalArgumentException("You must call this method on the main thread");
        }
    }

    /** A copy to iterate while the original may change. */
    public static ArrayList snapshot(Collection items) {
        return new ArrayList(items);
    }

    /** Hash of a key combined with an int. */
    public static int hash(int value, Object key) {
        return 31 * (key == null ? 0 : key.hashCode()) + value;
    }
}
