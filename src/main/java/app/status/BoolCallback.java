package app.status;

/**
 * Result of an asynchronous request that succeeds or fails.
 */
public interface BoolCallback {
    void onResult(boolean success);
}
