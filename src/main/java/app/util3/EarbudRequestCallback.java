package app.util3;

/**
 * Reads the earbud status before a request goes out.
 */
public interface EarbudRequestCallback {
    void requestEarbudStatus();
}
