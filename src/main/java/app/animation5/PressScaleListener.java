/*
 * Each update passes the animation's current value through MathUtils.interpolate, with startScale
 * and 1.0 as the first two arguments. The result is queued as the target's Y scale, pivoted at the
 * owner's resolved center, and the scheduler applies it on its next frame flush.
 */
package app.animation5;

import anim.AnimationUpdateListener;
import anim.AnimationValue;
import math.MathUtils;

public final class PressScaleListener implements AnimationUpdateListener {
    public final LiquidSpringAnimationHelper owner;
    public final float startScale;

    public PressScaleListener(final LiquidSpringAnimationHelper owner, final float startScale) {
        this.owner = owner;
        this.startScale = startScale;
    }

    @Override
    public final void onAnimationUpdate(final AnimationValue animationValue, final float currentValue, final float currentVelocity) {
        final float scale = MathUtils.interpolate(startScale, 1.0f, currentValue, 1.0f);
        final LiquidSpringAnimationHelper owner = this.owner;
        owner.scheduler.animateScaleY(owner.animationTarget, scale, owner.resolveCenterX(), owner.resolveCenterY());
    }
}
