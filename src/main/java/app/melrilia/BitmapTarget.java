/*
 * Glide target that relays a bitmap load to an optional BitmapCallback: a ready bitmap goes to
 * onBitmapReady, and a failure reports the fallback bitmap and URL given at construction rather
 * than Glide's error drawable. Clearing is only logged.
 */
package app.melrilia;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import logutil.TwsLogUtils;

public final class BitmapTarget extends CustomTarget<Bitmap> {
    public final BitmapCallback callback;
    public final String url;
    public final Bitmap fallbackBitmap;

    public BitmapTarget(BitmapCallback callback, String url, Bitmap fallbackBitmap) {
        super();
        this.callback = callback;
        this.url = url;
        this.fallbackBitmap = fallbackBitmap;
    }

    @Override
    public final void onLoadCleared(Drawable drawable) {
        TwsLogUtils.logInfo("MelriLiaUtils", "onLoadCleared: " + drawable);
    }

    @Override
    public final void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
        Bitmap bitmap = resource;
        BitmapCallback callback = this.callback;
        if (callback != null) {
            // Logs whether Glide handed over an already recycled bitmap before passing it on.
            TwsLogUtils.logDebug("MelriLiaUtils", "onResourceReady: " + bitmap.isRecycled());
            callback.onBitmapReady(bitmap);
        }
    }

    @Override
    public final void onLoadFailed(Drawable drawable) {
        TwsLogUtils.logInfo("MelriLiaUtils", "onLoadFailed");
        BitmapCallback callback = this.callback;
        if (callback != null) {
            String url = this.url;
            callback.onBitmapLoadFailed(this.fallbackBitmap, url);
        }
    }
}
