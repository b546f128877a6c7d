/*
 * Turns a progress value into a translation on the helper's scheduler. Modes 4 and 6 call
 * animateTranslationX and modes 5 and 7 call animateTranslationY. Each passes the helper's
 * animationTarget and a MessageBuilder.interpolate result built from the SpringState's
 * translationX and translationY. The class implements both StepUpdate and UpdateStep, so one
 * instance can be handed to ConditionalUpdate or to ScaleUpdate. Only modes 4 to 7 reach the
 * scheduler.
 */
package app.animation5;

import toolbar.MessageBuilder;

public final class SpringStepper implements StepUpdate, UpdateStep {
    public final int mode;
    public final LiquidSpringAnimationHelper liquid;
    /**
     * Supplies the two endpoints. Which of translationX and translationY is passed first depends
     * on the mode.
     */
    public final SpringState range;

    public SpringStepper(LiquidSpringAnimationHelper helper, SpringState state, int n) {
        this.mode = n;
        this.liquid = helper;
        this.range = state;
    }

    @Override
    public final void update(float f) {
        switch (this.mode) {
            // These modes only read the range and apply nothing.
            case 0:
                this.liquid.getClass();
                float f2 = this.range.translationX;
                return;
            case 1:
                this.liquid.getClass();
                float f3 = this.range.translationX;
                return;
            case 2:
                this.liquid.getClass();
                float f4 = this.range.translationX;
                return;
            case 3:
                this.liquid.getClass();
                float f5 = this.range.translationX;
                return;
            case 4: {
                // Modes 4 and 5 pass translationY, translationX, the progress and translationX
                // again, so translationX fills both the second and fourth argument. Modes 6 and 7
                // swap the fields, making translationY the repeated one.
                LiquidSpringAnimationHelper liquidSpringAnimationHelper = this.liquid;
                // Calling getClass() throws NullPointerException for a null helper before the
                // range or scheduler is touched.
                liquidSpringAnimationHelper.getClass();
                SpringState springState = this.range;
                float f6 = springState.translationX;
                float f7 = springState.translationY;
                // animationTarget is read from the helper on every step, so replacing the target
                // on the helper affects the next step.
                liquidSpringAnimationHelper.scheduler.animateTranslationX(liquidSpringAnimationHelper.animationTarget, MessageBuilder.interpolate(f7, f6, f, f6));
                return;
            }
            case 5: {
                LiquidSpringAnimationHelper liquidSpringAnimationHelper = this.liquid;
                liquidSpringAnimationHelper.getClass();
                SpringState springState = this.range;
                float f8 = springState.translationX;
                float f9 = springState.translationY;
                // Same argument order as mode 4, but sent to the Y translation.
                liquidSpringAnimationHelper.scheduler.animateTranslationY(liquidSpringAnimationHelper.animationTarget, MessageBuilder.interpolate(f9, f8, f, f8));
                return;
            }
            case 6: {
                LiquidSpringAnimationHelper liquidSpringAnimationHelper = this.liquid;
                liquidSpringAnimationHelper.getClass();
                SpringState springState = this.range;
                float f10 = springState.translationY;
                float f11 = springState.translationX;
                // Mode 6 mirrors mode 4 with the range fields swapped and still drives the X
                // translation.
                liquidSpringAnimationHelper.scheduler.animateTranslationX(liquidSpringAnimationHelper.animationTarget, MessageBuilder.interpolate(f11, f10, f, f10));
                return;
            }
            case 7: {
                LiquidSpringAnimationHelper liquidSpringAnimationHelper = this.liquid;
                liquidSpringAnimationHelper.getClass();
                SpringState springState = this.range;
                float f12 = springState.translationY;
                float f13 = springState.translationX;
                // Mode 7 mirrors mode 5 with the fields swapped and drives the Y translation.
                liquidSpringAnimationHelper.scheduler.animateTranslationY(liquidSpringAnimationHelper.animationTarget, MessageBuilder.interpolate(f13, f12, f, f12));
                return;
            }
            // Modes 8, 9 and 10, and any value no case names, read translationY and return without
            // calling the scheduler.
            case 8:
                this.liquid.getClass();
                float f14 = this.range.translationY;
                return;
            case 9:
                this.liquid.getClass();
                float f15 = this.range.translationY;
                return;
            case 10:
                this.liquid.getClass();
                float f16 = this.range.translationY;
                return;
            default:
                this.liquid.getClass();
                float f17 = this.range.translationY;
        }
    }
}
