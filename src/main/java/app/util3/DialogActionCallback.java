package app.util3;

/**
 * Action of a dialog button: reads the earbud information the click is reported with, then acts.
 */
public interface DialogActionCallback {
    void requestEarbudInfo();
}
