/*
 * Frame listener that forwards each animated value to an UpdateStep, but only while the helper's
 * scaleEnabled flag is true. The flag is read per frame, so changes apply at the next update.
 */
package app.animation5;

import anim.AnimationUpdateListener;
import anim.AnimationValue;

public final class ScaleUpdate implements AnimationUpdateListener {
    public final LiquidSpringAnimationHelper liquid;
    public final SpringState range;
    public final UpdateStep step;

    public ScaleUpdate(LiquidSpringAnimationHelper helper, SpringState state, int n, UpdateStep updateStep) {
        this.liquid = helper;
        this.range = state;
        this.step = updateStep;
    }

    @Override
    public final void onAnimationUpdate(AnimationValue animation, float f, float f2) {
        float f3 = this.range.translationY;
        // When scaleEnabled is false, the frame is dropped entirely. Nothing is queued for later.
        if (this.liquid.scaleEnabled) {
            this.step.update(f);
        }
    }
}
