/*
 * Forwards each animation frame's value to a StepUpdate, but only while the helper's
 * overshootEnabled flag is true. The flag is read again on every frame, so turning it on or off
 * takes effect at the next update without re-registering the listener.
 */
package app.animation5;

import anim.AnimationUpdateListener;
import anim.AnimationValue;

public final class ConditionalUpdate implements AnimationUpdateListener {
    public final LiquidSpringAnimationHelper liquid;
    public final StepUpdate step;

    public ConditionalUpdate(LiquidSpringAnimationHelper helper, int n, StepUpdate stepUpdate) {
        this.liquid = helper;
        this.step = stepUpdate;
    }

    @Override
    public final void onAnimationUpdate(AnimationValue animationValue, float f, float f2) {
        if (this.liquid.overshootEnabled) {
            this.step.update(f);
        }
    }
}
