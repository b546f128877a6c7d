package app.emoji;

import app.trace.V5CoreHelper;

/**
 * Loads the emoji metadata on its own thread and hands the result to the given loader callback.
 */
public interface BluetoothStateUtil {
    void initialize(V5CoreHelper loaderCallback);
}
