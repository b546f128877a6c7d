/*
 * Named media item callbacks; onProgress does nothing and getUri returns null unless overridden.
 */
package app.media.ui;

import android.net.Uri;

public interface MediaCallback {

    String getName();

    default void onProgress(int value) {
    }

    default Uri getUri() {
        return null;
    }

    void onStop();
    void onPause();

    void onRelease();
}
