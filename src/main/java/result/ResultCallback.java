package result;

/**
 * Receives the result of a background call on the caller's thread.
 */
public interface ResultCallback {
    void onResult(Object result);
}
