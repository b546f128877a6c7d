package app.animation5;

import anim.AnimationUpdateListener;
import anim.AnimationValue;
import toolbar.MessageBuilder;

/**
 * The scale Y update of the vertical window spring-back with an external transform: drives the
 * window's scale Y as SpringTargetStepper mode 2 does, then hands the window's whole transform to
 * the external transform callback.
 */
public final class ScaleYResetUpdater implements AnimationUpdateListener {
    public final LiquidSpringAnimationHelper liquid;
    public final float value;

    public ScaleYResetUpdater(LiquidSpringAnimationHelper helper, float f) {
        this.liquid = helper;
        this.value = f;
    }

    @Override
    public final void onAnimationUpdate(AnimationValue animation, float f, float f2) {
        float scaleY = MessageBuilder.interpolate(this.value, 1.0f, f, 1.0f);
        LiquidSpringAnimationHelper liquidSpringAnimationHelper = this.liquid;
        float pivotX = liquidSpringAnimationHelper.resolveCenterX();
        float pivotY = liquidSpringAnimationHelper.resolveCenterY();
        liquidSpringAnimationHelper.scheduler.animateScaleY(liquidSpringAnimationHelper.animationTarget, scaleY, pivotX, pivotY);
        WindowAnimTarget target = liquidSpringAnimationHelper.getDynamicTarget();
        if (liquidSpringAnimationHelper.externalTransform != null && target != null) {
            liquidSpringAnimationHelper.externalTransform.onTransformUpdate(target.scaleX, scaleY, target.translateX, target.translateY, pivotX, pivotY);
            liquidSpringAnimationHelper.onTransformUpdate(target.scaleX, scaleY, target.translateX, target.translateY);
        }
    }
}
