package app.callback3;

/**
 * Task event callbacks; CallbackRunnable calls onProgress and onComplete, each with null.
 */
public interface TaskCallback {
    void onComplete(Object object);

    void onError(Object object);

    void onProgress(Object object);
}
