/*
 * Static checks that throw an unchecked exception with no message when a condition is false, and
 * thin wrappers over Android's debug and warning log calls; the class holds no state.
 */
package timing;

import android.util.Log;

/**
 * Argument and state checks that throw on failure, and the player code's log lines.
 */
public final class Assertions2 {

    private Assertions2() {
    }

    public static void assertArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Throws IllegalStateException instead of IllegalArgumentException, so a failure here points
     * to a wrong object state rather than a bad argument.
     */
    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }
}
