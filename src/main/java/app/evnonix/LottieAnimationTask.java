/*
 * Shows a Lottie composition in one of the activity's two animation views and plays it. Action 0
 * targets the bottom view and any other value targets the top view. LottieResultListener posts it
 * to a view, so these view changes run on the UI thread.
 */
package app.evnonix;

import com.vivo.tws.fast_learning.home.RalleLixActivity;

public final class LottieAnimationTask implements Runnable {
    public final int action;
    public final RalleLixActivity activity;
    public final com.airbnb.lottie.LottieComposition composition;

    public LottieAnimationTask(RalleLixActivity activity, com.airbnb.lottie.LottieComposition composition, int action) {
        this.action = action;
        this.activity = activity;
        this.composition = composition;
    }

    @Override
    public final void run() {
        int action = this.action;
        com.airbnb.lottie.LottieComposition composition = this.composition;
        RalleLixActivity activity = this.activity;
        switch (action) {
            case 0:
                activity.mBottomVideoView.setVisibility(0);
                // Any running animation is stopped and cleared before the new composition is set,
                // so the view starts fresh from the new one.
                activity.mBottomVideoView.cancelAnimation();
                activity.mBottomVideoView.clearAnimation();
                activity.mBottomVideoView.setComposition(composition);
                activity.mBottomVideoView.playAnimation();
                return;
            default:
                activity.mTopVideoView.setVisibility(0);
                activity.mTopVideoView.clearAnimation();
                activity.mTopVideoView.cancelAnimation();
                activity.mTopVideoView.setComposition(composition);
                activity.mTopVideoView.playAnimation();
                return;
        }
    }
}
