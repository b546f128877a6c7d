/*
 * Reports the outcome of a load: success, or failure with an exception.
 */
package app.media.ui;

public interface LoadCallback {

    void onLoaded();

    void onError(Exception e);
}
