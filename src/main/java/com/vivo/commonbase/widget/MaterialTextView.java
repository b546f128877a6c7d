/*
 * Gives a text view the press fade used by the other widgets: alpha runs toward 0.3 on down and
 * back to 1 on up or cancel, each fade starting from the other's current alpha. The constructor
 * configures both animators with the same easing and a shared ViewAnimatorUpdater. When
 * animateAfterDown is set through setUpAnimatorAfterDown, a down event also posts an
 * ActionDispatcher task to a main-looper Handler 250 ms later.
 */
package com.vivo.commonbase.widget;

import app.menu.ActionDispatcher;
import app.media.ui.ViewAnimatorUpdater;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.PathInterpolator;

import com.vivo.commonbase.wrapper.WrapperTextView;

public class MaterialTextView extends WrapperTextView {
    public static final PathInterpolator INTERPOLATOR = new PathInterpolator(0.25f, 0.45f, 0.3f, 1.0f);
    public final ValueAnimator pressAnimator;
    public final ValueAnimator releaseAnimator;
    public final boolean isUseAnimation;
    public boolean animateAfterDown;
    /**
     * Bound to the main looper, so the delayed task posted on touch down runs on the main thread.
     */
    public final Handler handler;

    public MaterialTextView(final Context context, final AttributeSet set) {
        super(context, set, 0);
        this.pressAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        this.releaseAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
        this.isUseAnimation = true;
        this.handler = new Handler( Looper.getMainLooper());
        final ViewAnimatorUpdater viewAnimatorUpdater = new ViewAnimatorUpdater(this, 3);
        this.pressAnimator.setDuration(200L);
        this.pressAnimator.setInterpolator( INTERPOLATOR);
        this.pressAnimator.addUpdateListener(viewAnimatorUpdater);
        this.releaseAnimator.setDuration(250L);
        this.releaseAnimator.setInterpolator( INTERPOLATOR);
        this.releaseAnimator.addUpdateListener(viewAnimatorUpdater);
    }

    /**
     * Example: a down event during a release fade at 0.8 cancels that fade and animates 0.8 to
     * 0.3.
     */
    public final void startPressAnimation() {
        float floatValue;
        ValueAnimator releaseAnimator = this.releaseAnimator;
        if (releaseAnimator != null && releaseAnimator.isRunning()) {
            floatValue = (float)releaseAnimator.getAnimatedValue("alpha");
            releaseAnimator.cancel();
        } else {
            floatValue = 1.0f;
        }
        this.pressAnimator.setValues(new PropertyValuesHolder[] { PropertyValuesHolder.ofFloat("alpha", floatValue, 0.3f) });
        this.pressAnimator.start();
    }

    /**
     * Without a running press fade, the release assumes the fully pressed value of 0.3.
     */
    public final void startReleaseAnimation() {
        float floatValue;
        ValueAnimator pressAnimator = this.pressAnimator;
        if (pressAnimator != null && pressAnimator.isRunning()) {
            floatValue = (float)pressAnimator.getAnimatedValue("alpha");
            pressAnimator.cancel();
        } else {
            floatValue = 0.3f;
        }
        this.releaseAnimator.setValues(new PropertyValuesHolder[] { PropertyValuesHolder.ofFloat("alpha", floatValue, 1.0f) });
        this.releaseAnimator.start();
    }

    @Override
    public final boolean onTouchEvent(final MotionEvent motionEvent) {
        final int action = motionEvent.getAction();
        final boolean b = this.isUseAnimation;
        switch (action) {
            // Cancel (3) and up (1) share the release path, so an interrupted gesture also
            // restores full alpha.
            case 3:
            case 1: {
                if (this.isEnabled() && b) {
                    this.startReleaseAnimation();
                    break;
                }
                break;
            }
            case 0: {
                if (this.isEnabled() && b) {
                    // animateAfterDown defaults to false, so the delayed task is posted only after
                    // setUpAnimatorAfterDown(true). The press fade starts either way.
                    if (this.animateAfterDown) {
                        this.startPressAnimation();
                        this.handler.postDelayed(new ActionDispatcher(4, this), 250L);
                        break;
                    }
                    this.startPressAnimation();
                    break;
                }
                break;
            }
        }
        // The event is always passed on, so click handling is unaffected by the animation.
        return super.onTouchEvent(motionEvent);
    }

    public void setUpAnimatorAfterDown(final boolean animateAfterDown) {
        this.animateAfterDown = animateAfterDown;
    }
}
