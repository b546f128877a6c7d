/*
 * Glide target for the earphone image. When the bitmap arrives, it logs the URL and posts a
 * DispatchRunnable with code 22 to the activity's earphone image view, so that work runs on the
 * view's UI thread. Failed and cleared loads are ignored.
 */
package app.evnonix;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.vivo.tws.fast_learning.home.RalleLixActivity;

import app.tasks.DispatchRunnable;
import logutil.TwsLogUtils;

public final class EarphoneImageTarget extends CustomTarget<Bitmap> {
    public final RalleLixActivity activity;
    public final String url;

    public EarphoneImageTarget(RalleLixActivity activity, String url) {
        this.url = url;
        this.activity = activity;
    }

    @Override
    public final void onLoadCleared(Drawable drawable) {
    }

    @Override
    public final void onLoadFailed(Drawable drawable) {
    }

    @Override
    public final void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
        Bitmap bitmap = resource;
        TwsLogUtils.logInfo("RalleLixActivity", "earphoneUrl:" + this.url + ", resource:" + bitmap);
        // A recycled bitmap can no longer be drawn, so it is dropped.
        if (!bitmap.isRecycled()) {
            this.activity.mEarphoneImg.post(new DispatchRunnable(this, 22, bitmap));
        }
    }
}
