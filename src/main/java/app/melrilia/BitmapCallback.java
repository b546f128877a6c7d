/*
 * Outcomes of a load: a failure with a fallback bitmap and URL, a ready bitmap, or any other
 * result object.
 */
package app.melrilia;

import android.graphics.Bitmap;

public interface BitmapCallback {
    void onBitmapLoadFailed(Bitmap bitmap, String url);

    void onBitmapReady(Bitmap bitmap);

    void onBitmapResult(Object result);
}
