package app.compat;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Ends a cross fade: the faded-out view is left at alpha 0 and the faded-in one at alpha 1, then
 * each callback that is set is told about its own view.
 */
public final class CrossFadeListener extends AnimatorListenerAdapter {
    public final View fromView;
    public final View toView;
    public final AnimationCallback fromCallback;
    public final AnimationCallback toCallback;

    public CrossFadeListener(View fromView, View toView, AnimationCallback fromCallback, AnimationCallback toCallback) {
        this.fromView = fromView;
        this.toView = toView;
        this.fromCallback = fromCallback;
        this.toCallback = toCallback;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        this.fromView.setAlpha(0.0F);
        this.toView.setAlpha(1.0F);
        if (this.fromCallback != null) {
            this.fromCallback.onAnimationDone(this.fromView);
        }
        if (this.toCallback != null) {
            this.toCallback.onAnimationDone(this.toView);
        }
    }
}
