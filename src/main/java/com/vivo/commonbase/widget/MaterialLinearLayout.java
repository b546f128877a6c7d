/*
 * Fades a LinearLayout's alpha toward 0.3 on touch down and back to 1 on touch up or cancel. The
 * constructor configures two animators with the same easing and a shared ViewAnimatorUpdater.
 * onTouchEvent cancels whichever fade is running and starts the other from the alpha already
 * reached.
 */
package com.vivo.commonbase.widget;

import app.media.ui.ViewAnimatorUpdater;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.PathInterpolator;
import android.widget.LinearLayout;

public class MaterialLinearLayout extends LinearLayout {
    public final ValueAnimator pressAnimator;
    public final ValueAnimator releaseAnimator;
    public final boolean isUseAnimation;
    /**
     * Same easing curve as the other press-fade widgets, so press feedback looks the same across
     * them.
     */
    public static final PathInterpolator INTERPOLATOR  = new PathInterpolator(0.25f, 0.45f, 0.3f, 1.0f);

    public MaterialLinearLayout(final Context context, final AttributeSet set) {
        super(context, set, 0, 0);
        this.pressAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        this.releaseAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
        // Always true, so whether the layout animates depends only on isEnabled().
        this.isUseAnimation = true;
        final ViewAnimatorUpdater viewAnimatorUpdater = new ViewAnimatorUpdater(this, 2);
        this.pressAnimator.setDuration(200L);
        this.pressAnimator.setInterpolator(MaterialLinearLayout.INTERPOLATOR);
        this.pressAnimator.addUpdateListener(viewAnimatorUpdater);
        this.releaseAnimator.setDuration(250L);
        this.releaseAnimator.setInterpolator(MaterialLinearLayout.INTERPOLATOR);
        this.releaseAnimator.addUpdateListener(viewAnimatorUpdater);
    }

    @Override
    public final void onLayout(final boolean b, final int left, final int top, final int right, final int bottom) {
        super.onLayout(b, left, top, right, bottom);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        final int n = motionEvent.getAction();
        float floatValue = 1.0f;
        final ValueAnimator pressAnimator = this.pressAnimator;
        float floatValue2 = 0.3f;
        final ValueAnimator valueAnimator = this.releaseAnimator;
        final boolean b = this.isUseAnimation;
        if (n != 0) {
            // Example: when the finger lifts while the press fade is at 0.5, the release runs 0.5
            // to 1.0; if the press had finished, it starts from 0.3.
            if ((n == 1 || n == 3) && this.isEnabled() && b) {
                if (pressAnimator != null && pressAnimator.isRunning()) {
                    floatValue2 = (float)pressAnimator.getAnimatedValue("alpha");
                    pressAnimator.cancel();
                }
                valueAnimator.setValues(PropertyValuesHolder.ofFloat("alpha", floatValue2, 1.0f));
                valueAnimator.start();
            }
        } else if (this.isEnabled() && b) {
            if (valueAnimator != null && valueAnimator.isRunning()) {
                floatValue = (float)valueAnimator.getAnimatedValue("alpha");
                valueAnimator.cancel();
            }
            pressAnimator.setValues(PropertyValuesHolder.ofFloat("alpha", floatValue, 0.3f));
            pressAnimator.start();
        }
        // Touch handling continues in the superclass whether or not a fade was started.
        return super.onTouchEvent(motionEvent);
    }
}
