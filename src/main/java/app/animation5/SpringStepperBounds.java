/*
 * Turns a progress value into a scale on the helper's scheduler. Modes 0 and 2 call animateScaleX,
 * while mode 1 and any other value call animateScaleY. Each passes the animation target, a
 * MessageBuilder.interpolate result built from the SpringState's translationX and translationY,
 * and the two stored floats. It implements both StepUpdate and UpdateStep, so ConditionalUpdate or
 * ScaleUpdate can drive it.
 */
package app.animation5;

import toolbar.MessageBuilder;

public final class SpringStepperBounds implements StepUpdate, UpdateStep {
    public final int mode;
    public final LiquidSpringAnimationHelper liquid;
    /**
     * Forwarded unchanged as the last two scale arguments. These are the positions where
     * SpringTargetStepper passes resolveCenterX() and resolveCenterY().
     */
    public final float maxValue;
    public final float minValue;
    public final SpringState range;

    public SpringStepperBounds(LiquidSpringAnimationHelper helper, SpringState state, float f, float f2, int n) {
        this.mode = n;
        this.liquid = helper;
        this.range = state;
        // The first float argument becomes minValue and the second becomes maxValue.
        this.minValue = f;
        this.maxValue = f2;
    }

    @Override
    public final void update(float f) {
        switch (this.mode) {
            case 0: {
                LiquidSpringAnimationHelper liquidSpringAnimationHelper = this.liquid;
                liquidSpringAnimationHelper.getClass();
                SpringState springState = this.range;
                float f2 = springState.translationX;
                float f3 = springState.translationY;
                // Modes 0 and 1 pass translationY, translationX, the progress and translationX
                // again to interpolate, so translationX is the repeated field.
                liquidSpringAnimationHelper.scheduler.animateScaleX(liquidSpringAnimationHelper.animationTarget, MessageBuilder.interpolate(f3, f2, f, f2), this.minValue, this.maxValue);
                return;
            }
            case 1: {
                LiquidSpringAnimationHelper liquidSpringAnimationHelper = this.liquid;
                liquidSpringAnimationHelper.getClass();
                SpringState springState = this.range;
                float f4 = springState.translationX;
                float f5 = springState.translationY;
                liquidSpringAnimationHelper.scheduler.animateScaleY(liquidSpringAnimationHelper.animationTarget, MessageBuilder.interpolate(f5, f4, f, f4), this.minValue, this.maxValue);
                return;
            }
            case 2: {
                LiquidSpringAnimationHelper liquidSpringAnimationHelper = this.liquid;
                liquidSpringAnimationHelper.getClass();
                SpringState springState = this.range;
                float f6 = springState.translationY;
                float f7 = springState.translationX;
                // Mode 2 swaps the fields relative to mode 0: translationX comes first and
                // translationY is repeated.
                liquidSpringAnimationHelper.scheduler.animateScaleX(liquidSpringAnimationHelper.animationTarget, MessageBuilder.interpolate(f7, f6, f, f6), this.minValue, this.maxValue);
                return;
            }
        }
        // Any mode other than 0, 1 and 2 lands here. It drives scaleY with the swapped field order
        // of mode 2.
        LiquidSpringAnimationHelper liquidSpringAnimationHelper = this.liquid;
        liquidSpringAnimationHelper.getClass();
        SpringState springState = this.range;
        float f8 = springState.translationY;
        float f9 = springState.translationX;
        liquidSpringAnimationHelper.scheduler.animateScaleY(liquidSpringAnimationHelper.animationTarget, MessageBuilder.interpolate(f9, f8, f, f8), this.minValue, this.maxValue);
    }
}
