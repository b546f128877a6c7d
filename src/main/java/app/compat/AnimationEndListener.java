/*
 * Animator listener that passes the end or cancellation of an animation on to an
 * AnimationCallback. An integer type, fixed at construction, chooses the behaviour.
 * AnimationUtils2 passes 0 for animateHeight, 1 for fadeOut, 2 for translateY, 3 for animateAlpha,
 * 4 for fadeIn, 5 for fadeWithInterpolator and 6 for fadeInFromDim. Types 1 and 4 first pin the
 * view's alpha to the fade's end value. On cancel they also clear the view tag, which
 * AnimationUtils2 uses to hold the view's current animator.
 */
package app.compat;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public final class AnimationEndListener extends AnimatorListenerAdapter {
    public final AnimationCallback callback;
    public final View view;
    /**
     * Picks the branch in both callbacks; values outside 0 to 5 take the default branch, so type 6
     * calls back on end but not on cancel.
     */
    public final int type;

    public AnimationEndListener(AnimationCallback callback, View view, int type) {
        this.type = type;
        this.callback = callback;
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        AnimationCallback callback;
        switch (type) {
            case 0:
            case 5:
                callback = this.callback;
                if (callback != null) {
                    callback.onAnimationDone(this.view);
                }
                break;
            case 1:
                callback = this.callback;
                if (callback != null) {
                    this.view.setAlpha(0.0F);
                    callback.onAnimationDone(this.view);
                }
                break;
            case 2:
            case 3:
                callback = this.callback;
                if (callback != null) {
                    callback.onAnimationDone(this.view);
                }
                break;
            case 4:
                callback = this.callback;
                if (callback != null) {
                    // Pins alpha to the fade-in's end value before the callback sees the view.
                    this.view.setAlpha(1.0F);
                    callback.onAnimationDone(this.view);
                }
                break;
            default:
                callback = this.callback;
                if (callback != null) {
                    callback.onAnimationDone(this.view);
                }
        }

    }

    @Override
    public void onAnimationCancel(Animator animation) {
        AnimationCallback callback;
        switch (type) {
            case 0:
                callback = this.callback;
                if (callback != null) {
                    callback.onAnimationDone(this.view);
                }
                break;
            case 1:
                callback = this.callback;
                if (callback != null) {
                    this.view.setAlpha(0.0F);
                    // Runs inside Animator.cancel(), before the helper that cancelled this
                    // animator stores its new one in the tag, so the new tag value survives.
                    this.view.setTag((Object) null);
                    callback.onAnimationDone(this.view);
                }
                break;
            case 4:
                callback = this.callback;
                if (callback != null) {
                    this.view.setAlpha(1.0F);
                    this.view.setTag((Object) null);
                    callback.onAnimationDone(this.view);
                }
                break;
            // Only types 0, 1 and 4 report a cancel to the callback; every other type gets the
            // adapter's empty handler.
            default:
                super.onAnimationCancel(animation);
        }

    }
}
