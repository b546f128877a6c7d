/*
 * Animator update listener that copies each animated frame value into one property of a
 * TabIndicatorLayout. The property is picked by the mode fixed at construction. The animator's
 * values must be Float, because every branch casts getAnimatedValue() to Float.
 */
package app.tabs.anim;

import android.animation.ValueAnimator;

public final class TabIndicatorUpdater implements ValueAnimator.AnimatorUpdateListener {
    public final TabIndicatorLayout indicator;
    public final int mode;

    public TabIndicatorUpdater(TabIndicatorLayout effectEntry, int mode) {
        this.mode = mode;
        this.indicator = effectEntry;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // Modes work in pairs: 0 and any unlisted mode set indicatorScale, 1 and 3 set
        // shadowRadius, and 2 and 4 set shadowDy. For example, mode 7 falls to the default branch
        // and sets indicatorScale.
        switch (this.mode) {
            case 0:
                float floatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                this.indicator.indicatorScale = floatValue;
                return;
            case 1:
                float floatValue2 = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                TabIndicatorLayout effectEntry2 = this.indicator;
                effectEntry2.shadowRadius = floatValue2;
                // The same frame value is also copied to the tab layout's indicatorShadowOffset,
                // so the two stay equal on every frame.
                effectEntry2.tabLayout.indicatorShadowOffset = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                return;
            case 2:
                float floatValue3 = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                this.indicator.shadowDy = floatValue3;
                return;
            case 3:
                float floatValue4 = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                TabIndicatorLayout effectEntry4 = this.indicator;
                effectEntry4.shadowRadius = floatValue4;
                effectEntry4.tabLayout.indicatorShadowOffset = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                return;
            case 4:
                float floatValue5 = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                this.indicator.shadowDy = floatValue5;
                return;
            default:
                float floatValue6 = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                this.indicator.indicatorScale = floatValue6;
                return;
        }
    }
}
