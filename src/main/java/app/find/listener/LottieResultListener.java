/*
 * Receives a loaded Lottie composition and installs it on the find-earphone screen's animation
 * views through the activity's binding. Kind 0 shares one composition between the left and right
 * views; any other kind targets the double view.
 */
package app.find.listener;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieListener;
import com.vivo.tws.ui.databinding.ActivityFindearphoneLayoutBinding;
import com.vivo.weldezo.find.FindEarphoneActivity;

public final class LottieResultListener implements LottieListener<LottieComposition> {
    public final int kind;
    public final FindEarphoneActivity activity;

    public LottieResultListener(FindEarphoneActivity findEarphoneActivity, int kind) {
        this.kind = kind;
        this.activity = findEarphoneActivity;
    }

    @Override // com.airbnb.lottie.LottieListener
    public final void onResult(LottieComposition obj) {
        int kind = this.kind;
        FindEarphoneActivity findEarphoneActivity = this.activity;
        LottieComposition composition = obj;
        switch (kind) {
            // Both single-earbud views receive the same composition instance, so one load drives
            // both animations.
            case 0:
                int defaultValue = FindEarphoneActivity.DEFAULT_VALUE;
                ((ActivityFindearphoneLayoutBinding) findEarphoneActivity.binding).lottieAnimationLeft.setComposition(composition);
                ((ActivityFindearphoneLayoutBinding) findEarphoneActivity.binding).lottieAnimationRight.setComposition(composition);
                return;
            // Every kind other than 0 lands here, so a new kind needs its own case or it will
            // overwrite the double view's composition.
            default:
                int defaultValue2 = FindEarphoneActivity.DEFAULT_VALUE;
                ((ActivityFindearphoneLayoutBinding) findEarphoneActivity.binding).lottieAnimationDouble.setComposition(composition);
                return;
        }
    }
}
