/*
 * Copies each animated float from a ValueAnimator into one edge of a DualAnimatedDrawable: mode 0
 * writes animStart, and every other mode writes animEnd. The drawable's draw method reads those
 * two fields.
 */
package app.drawable;

import android.animation.ValueAnimator;

public final class AnimationUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final int mode;
    public final DualAnimatedDrawable owner;

    public AnimationUpdateListener(DualAnimatedDrawable dualAnimatedDrawable, int mode) {
        this.mode = mode;
        this.owner = dualAnimatedDrawable;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        switch (this.mode) {
            case 0:
                // The cast relies on the animator holding float values, which initAnimation
                // supplies through setFloatValues.
                float floatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                this.owner.animStart = floatValue;
                return;
            default:
                float floatValue2 = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                this.owner.animEnd = floatValue2;
                return;
        }
    }
}
