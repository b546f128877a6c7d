/*
 * Restores the external transform to identity when a spring ends: scale 1 on both axes and zero
 * translation, with the pivot given at construction. Both kinds take the same path.
 */
package app.animation5;

import anim.AnimationEndListener;
import anim.AnimationValue;
import app.handler2.MultiTypeHolder;

public final class ReleaseScaleListener implements AnimationEndListener {
    public final int kind;
    public final LiquidSpringAnimationHelper owner;
    /**
     * Pivot pair that is passed straight through to the reset call.
     */
    public final float pivotX;
    public final float pivotY;

    public ReleaseScaleListener(final LiquidSpringAnimationHelper owner, final float pivotX, final float pivotY, final int kind) {
        this.kind = kind;
        this.owner = owner;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
    }

    @Override
    public final void onAnimationEnd(final AnimationValue animationValue, final boolean canceled, final float value, final float velocity) {
        switch (this.kind) {
            default: {
                final LiquidSpringAnimationHelper owner = this.owner;
                // Resets only on a normal end with no other spring still running on the owner. A
                // cancel, or a sibling still running, leaves the current transform in place, so an
                // ongoing animation is not snapped back mid-flight.
                if (!owner.hasRunningAnimations() && !canceled) {
                    final MultiTypeHolder externalTransform = owner.externalTransform;
                    // Without an external transform nothing is reset here, and this listener does
                    // not touch the animation target itself.
                    if (externalTransform != null) {
                        externalTransform.onTransformUpdate(1.0f, 1.0f, 0.0f, 0.0f, this.pivotX, this.pivotY);
                        owner.externalTransform.getClass();
                        break;
                    }
                    break;
                } else {
                    break;
                }
            }
            case 0: {
                final LiquidSpringAnimationHelper owner2 = this.owner;
                if (!owner2.hasRunningAnimations() && !canceled) {
                    final MultiTypeHolder externalTransform2 = owner2.externalTransform;
                    if (externalTransform2 != null) {
                        externalTransform2.onTransformUpdate(1.0f, 1.0f, 0.0f, 0.0f, this.pivotX, this.pivotY);
                        owner2.externalTransform.getClass();
                        break;
                    }
                    break;
                } else {
                    break;
                }
            }
        }
    }
}
