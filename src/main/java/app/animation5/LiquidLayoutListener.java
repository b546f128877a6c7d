/*
 * Frame listener that pushes the helper's current scaleY, translateX and translateY holder values,
 * together with the frame's animated value, into an external transform and then into the helper's
 * own onTransformUpdate. It also marks a shared flag on every frame. Three other shared flags
 * decide which holders are dereferenced early. All of this runs only while the helper has a
 * non-null externalTransform.
 */
package app.animation5;

import anim.AnimationUpdateListener;
import anim.AnimationValue;
import anim.FloatValueHolder2;
import app.handler2.MultiTypeHolder;

public final class LiquidLayoutListener implements AnimationUpdateListener {
    public final LiquidSpringAnimationHelper liquid;
    /**
     * Set to true on every frame, so the creator can tell that at least one update has been
     * delivered.
     */
    public final boolean[] flagsA;
    public final boolean[] flagsB;
    public final boolean[] flagsC;
    public final boolean[] flagsD;
    public final float offsetA;
    public final float offsetB;
    public final float targetScale;

    public LiquidLayoutListener(LiquidSpringAnimationHelper helper, boolean[] bl, boolean[] bl2, float f, boolean[] bl3, float f2, boolean[] bl4, float f3, float f4, float f5, float f6) {
        this.liquid = helper;
        this.flagsA = bl;
        this.flagsB = bl2;
        this.flagsC = bl3;
        this.flagsD = bl4;
        // The fourth float becomes targetScale, and the fifth and sixth become the two offsets
        // that are forwarded only to the external transform.
        this.targetScale = f4;
        this.offsetA = f5;
        this.offsetB = f6;
    }

    @Override
    public final void onAnimationUpdate(AnimationValue animation, float f, float velocity) {
        LiquidSpringAnimationHelper liquidSpringAnimationHelper = this.liquid;
        FloatValueHolder2 floatValueHolder2 = liquidSpringAnimationHelper.externalTranslateYValue;
        FloatValueHolder2 floatValueHolder22 = liquidSpringAnimationHelper.externalTranslateXValue;
        FloatValueHolder2 floatValueHolder23 = liquidSpringAnimationHelper.externalScaleYValue;
        this.flagsA[0] = true;
        // Each of these flags gates a getClass() call on one holder, which throws
        // NullPointerException if that holder is null. The .value reads further down dereference
        // all three holders anyway, but only when externalTransform is non-null.
        if (this.flagsB[0]) {
            floatValueHolder23.getClass();
        }
        if (this.flagsC[0]) {
            floatValueHolder22.getClass();
        }
        if (this.flagsD[0]) {
            floatValueHolder2.getClass();
        }
        // The clamped progress is computed but its result is not used.
        Math.max(0.0f, Math.min(1.0f, (f - 1.0f) / (this.targetScale - 1.0f)));
        MultiTypeHolder multiTypeHolder = liquidSpringAnimationHelper.externalTransform;
        // With no external transform nothing is forwarded, not even to the helper's own
        // onTransformUpdate.
        if (multiTypeHolder != null) {
            // The external transform is called first and receives the animated value, scaleY,
            // translateX, translateY and both offsets. The helper's update is called second, with
            // the same four values and no offsets.
            multiTypeHolder.onTransformUpdate(f, floatValueHolder23.value, floatValueHolder22.value, floatValueHolder2.value, this.offsetA, this.offsetB);
            liquidSpringAnimationHelper.onTransformUpdate(f, floatValueHolder23.value, floatValueHolder22.value, floatValueHolder2.value);
        }
    }
}
