package app.melrilia;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import logutil.TwsLogUtils;

/**
 * Forwards a loaded bitmap to the callback, or hands back the fallback bitmap and url on failure.
 */
public final class BitmapTarget extends w3.b_2 {
    public final BitmapCallback callback;
    public final String url;
    public final Bitmap fallbackBitmap;

    public BitmapTarget(BitmapCallback callback, String url, Bitmap fallbackBitmap) {
        super();
        this.callback = callback;
        this.url = url;
        this.fallbackBitmap = fallbackBitmap;
    }

    @Override // w3.b_2
    public final void d(Drawable drawable) {
        TwsLogUtils.logInfo("MelriLiaUtils", "onLoadCleared: " + drawable);
    }

    @Override
    public final void f(Object resource, x3.c_2 transition) {
        Bitmap bitmap = (Bitmap) resource;
        BitmapCallback callback = this.callback;
        // With no callback the bitmap is dropped after loading.
        if (callback != null) {
            TwsLogUtils.logDebug("MelriLiaUtils", "onResourceReady: " + bitmap.isRecycled());
            callback.onBitmapReady(bitmap);
        }
    }

    @Override // w3.b_2
    public final void h(Drawable drawable) {
        TwsLogUtils.logInfo("MelriLiaUtils", "onLoadFailed");
        BitmapCallback callback = this.callback;
        // The fallback may be null; callers get it unchanged along with the url that failed.
        if (callback != null) {
            String url = this.url;
            callback.onBitmapLoadFailed(this.fallbackBitmap, url);
        }
    }
}
