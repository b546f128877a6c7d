package app.callback;

/**
 * Told when a file transfer to the earbuds could not start (the pipe is held by another device,
 * no device is given, a transfer is already running, or the file path is empty).
 */
public interface TransferCallback {

    void onStartFailed();
}
