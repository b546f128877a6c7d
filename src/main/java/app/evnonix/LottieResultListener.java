/*
 * Lottie result listener with three modes. Actions 0 and 1 take the activity as payload and the
 * loaded composition as result, log it with the URL, and post a LottieAnimationTask to a view. Any
 * other action treats the result as a failure and reports the URL to a BitmapCallback payload.
 */
package app.evnonix;

import com.airbnb.lottie.LottieListener;
import com.vivo.tws.fast_learning.home.RalleLixActivity;

import app.melrilia.BitmapCallback;

import logutil.TwsLogUtils;

public final class LottieResultListener implements LottieListener {
    public final int action;
    public final Object payload;
    public final String url;

    public LottieResultListener(int action, String url, Object payload) {
        this.action = action;
        this.payload = payload;
        this.url = url;
    }

    @Override
    public final void onResult(Object result) {
        int action = this.action;
        String url = this.url;
        Object payload = this.payload;
        switch (action) {
            case 0:
                RalleLixActivity bottomOwner = (RalleLixActivity) payload;
                com.airbnb.lottie.LottieComposition bottomComposition = (com.airbnb.lottie.LottieComposition) result;
                int bottomState = RalleLixActivity.STATE_IDLE;
                TwsLogUtils.logInfo("RalleLixActivity", "bottomUrl:" + url + " result: " + bottomComposition);
                // Action 0 posts task action 1, so this composition plays in mTopVideoView.
                bottomOwner.mTopVideoView.post(new LottieAnimationTask(bottomOwner, bottomComposition, 1));
                return;
            case 1:
                RalleLixActivity topOwner = (RalleLixActivity) payload;
                com.airbnb.lottie.LottieComposition topComposition = (com.airbnb.lottie.LottieComposition) result;
                int topState = RalleLixActivity.STATE_IDLE;
                TwsLogUtils.logInfo("RalleLixActivity", "topUrl:" + url + " result: " + topComposition);
                // Action 1 posts task action 0, so this composition plays in mBottomVideoView.
                topOwner.mBottomVideoView.post(new LottieAnimationTask(topOwner, topComposition, 0));
                return;
            default:
                BitmapCallback bitmapCallback = (BitmapCallback) payload;
                Throwable error = (Throwable) result;
                // The callback receives a null bitmap and the URL. With a null callback, the
                // failure is silently dropped.
                if (bitmapCallback != null) {
                    bitmapCallback.onBitmapLoadFailed(null, url);
                    return;
                }
                return;
        }
    }
}
