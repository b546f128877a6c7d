package app.evnonix;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.vivo.tws.fast_learning.home.RalleLixActivity;

import app.tasks.DispatchRunnable;
import image.target.ImageLoadTarget;
import image.transition.Transition2;
import logutil.TwsLogUtils;

/**
 * Load failure and clear are ignored, so the image view keeps whatever it showed before.
 */
public final class EarphoneImageTarget extends ImageLoadTarget {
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
    public final void onResourceReady(Object resource, Transition2 transition) {
        Bitmap bitmap = (Bitmap) resource;
        TwsLogUtils.logInfo("RalleLixActivity", "earphoneUrl:" + this.url + ", resource:" + bitmap);
        // A recycled bitmap is dropped, since drawing one throws. A ready one is handed on through
        // earphoneImage's message queue.
        if (!bitmap.isRecycled()) {
            this.activity.earphoneImage.post(new DispatchRunnable(this, 22, bitmap));
        }
    }
}
