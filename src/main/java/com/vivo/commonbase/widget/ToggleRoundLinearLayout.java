/*
 * Rounded linear layout that fades in and out using two 250 ms value animators, which share one
 * interpolator and one ViewAnimatorUpdater listener. startHideAnimation drives showAnimator toward
 * 0, and startShowAnimation drives hideAnimator toward 1. Each start method first checks whether
 * the fade begun by the other method is still running; if so, it takes that fade's current alpha
 * and cancels it. A reversed fade therefore continues from where the previous one stopped, instead
 * of jumping.
 */
package com.vivo.commonbase.widget;

import app.media.ui.ViewAnimatorUpdater;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.PathInterpolator;

import com.vivo.commonbase.round.RoundLinearLayout;

public class ToggleRoundLinearLayout extends RoundLinearLayout {
    /**
     * The cubic curve with control points (0.25, 0.45) and (0.3, 1) starts fast and eases into the
     * end value.
     */
    public static final PathInterpolator INTERPOLATOR = new PathInterpolator(0.25F, 0.45F, 0.3F, 1.0F);
    public final ValueAnimator hideAnimator;
    public final ValueAnimator showAnimator;

    public ToggleRoundLinearLayout(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet, 0);
        this.showAnimator = ValueAnimator.ofFloat(new float[]{0.0F, 1.0F});
        this.hideAnimator = ValueAnimator.ofFloat(new float[]{1.0F, 0.0F});
        ViewAnimatorUpdater updater = new ViewAnimatorUpdater(this, 4);
        this.showAnimator.setDuration(250L);
        this.showAnimator.setInterpolator(INTERPOLATOR);
        this.showAnimator.addUpdateListener(updater);
        this.hideAnimator.setDuration(250L);
        this.hideAnimator.setInterpolator(INTERPOLATOR);
        this.hideAnimator.addUpdateListener(updater);
    }

    public final void startHideAnimation() {
        float f = 1.0F;
        if ((this.hideAnimator != null) && (this.hideAnimator.isRunning())) {
            // The "alpha" holder exists once setValues has run, so reading it here is valid for a
            // fade that is running. For example, a show fade at 0.6 becomes a full-length 250 ms
            // fade from 0.6 to 0.
            f = ((Float) this.hideAnimator.getAnimatedValue("alpha")).floatValue();
            this.hideAnimator.cancel();
        }
        this.showAnimator.setValues(new PropertyValuesHolder[]{PropertyValuesHolder.ofFloat("alpha", new float[]{f, 0.0F})});
        this.showAnimator.start();
    }

    public final void startShowAnimation() {
        float f = 0.0F;
        if ((this.showAnimator != null) && (this.showAnimator.isRunning())) {
            f = ((Float) this.showAnimator.getAnimatedValue("alpha")).floatValue();
            this.showAnimator.cancel();
        }
        this.hideAnimator.setValues(new PropertyValuesHolder[]{PropertyValuesHolder.ofFloat("alpha", new float[]{f, 1.0F})});
        this.hideAnimator.start();
    }
}
