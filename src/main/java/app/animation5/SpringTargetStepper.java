/*
 * Frame listener that drives one property of the helper's animation target straight from the
 * animated value. Mode 0 sets translationY and any mode outside 0 to 2 sets translationX, both as
 * value times the frame value. Modes 1 and 2 set scaleX and scaleY from MessageBuilder.interpolate
 * together with the helper's resolved centre.
 */
package app.animation5;

import anim.AnimationUpdateListener;
import anim.AnimationValue;
import toolbar.MessageBuilder;

public final class SpringTargetStepper implements AnimationUpdateListener {
    public final int mode;
    public final LiquidSpringAnimationHelper liquid;
    /**
     * The end amount for translation modes, and the first interpolate argument for scale modes.
     */
    public final float value;

    public SpringTargetStepper(LiquidSpringAnimationHelper helper, float f, int n) {
        this.mode = n;
        this.liquid = helper;
        this.value = f;
    }

    @Override
    public final void onAnimationUpdate(AnimationValue animation, float f, float f2) {
        switch (this.mode) {
            case 0: {
                float f3 = this.value;
                // Subtracting 0.0f leaves value unchanged, so the result is value times f. With
                // value 40 and f 0.5, the target gets translationY 20, and with f 0 it gets 0.
                float f4 = (f3 - 0.0f) * f;
                LiquidSpringAnimationHelper liquidSpringAnimationHelper = this.liquid;
                liquidSpringAnimationHelper.scheduler.animateTranslationY(liquidSpringAnimationHelper.animationTarget, f4);
                return;
            }
            case 1: {
                // Passes value, 1.0f, the frame value and 1.0f to interpolate. The centre is
                // resolved again on every frame, so a change in the helper's centre applies
                // immediately.
                float f5 = MessageBuilder.interpolate(this.value, 1.0f, f, 1.0f);
                LiquidSpringAnimationHelper liquidSpringAnimationHelper = this.liquid;
                liquidSpringAnimationHelper.scheduler.animateScaleX(liquidSpringAnimationHelper.animationTarget, f5, liquidSpringAnimationHelper.resolveCenterX(), this.liquid.resolveCenterY());
                return;
            }
            case 2: {
                float f6 = MessageBuilder.interpolate(this.value, 1.0f, f, 1.0f);
                LiquidSpringAnimationHelper liquidSpringAnimationHelper = this.liquid;
                liquidSpringAnimationHelper.scheduler.animateScaleY(liquidSpringAnimationHelper.animationTarget, f6, liquidSpringAnimationHelper.resolveCenterX(), this.liquid.resolveCenterY());
                return;
            }
        }
        // Every mode other than 0, 1 and 2 uses the mode 0 formula but drives translationX.
        float f7 = this.value;
        float f8 = (f7 - 0.0f) * f;
        LiquidSpringAnimationHelper liquidSpringAnimationHelper = this.liquid;
        liquidSpringAnimationHelper.scheduler.animateTranslationX(liquidSpringAnimationHelper.animationTarget, f8);
    }
}
