/*
 * Generic callback with three notifications, each passing one value of type T.
 */
package app.callback3;

public interface TaskCallback<T> {
    void onComplete(T object);

    void onError(T object);

    void onProgress(T object);
}
