/*
 * Forwards one spring's value into a four-part transform made of X scale, Y scale, X translation
 * and Y translation. On each update, mode decides which slot the current value fills, and the
 * other three slots are read from the owner's value holders. The four values and the fixed offsets
 * go to the owner's externalTransform and then to the owner's own onTransformUpdate. Nothing is
 * sent when externalTransform is null. Each update also raises the shared flagFirst flag.
 */
package app.animation5;

import anim.AnimationUpdateListener;
import anim.AnimationValue;
import anim.FloatValueHolder2;
import app.handler2.MultiTypeHolder;

public final class AxisAnimationListener implements AnimationUpdateListener {
    /**
     * Slot that currentValue fills: 0 is X translation, 1 is Y translation, 3 is X scale, and any
     * other value is Y scale.
     */
    public final int mode;
    public final LiquidSpringAnimationHelper owner;
    /**
     * One-element arrays passed by reference, so the creator sees writes made here. flagFirst is
     * set true on every update, while the other three are only read.
     */
    public final boolean[] flagFirst;
    public final boolean[] flagSecond;
    public final boolean[] flagThird;
    public final boolean[] flagFourth;
    /**
     * Passed unchanged as the last two arguments of externalTransform.onTransformUpdate. The
     * owner's own onTransformUpdate never receives them.
     */
    public final float offsetX;
    public final float offsetY;

    public AxisAnimationListener(final LiquidSpringAnimationHelper owner, final boolean[] flagFirst, final boolean[] flagSecond, final float secondValue, final boolean[] flagThird, final float thirdValue, final boolean[] flagFourth, final float fourthValue, final float offsetX, final float offsetY, final int mode) {
        this.mode = mode;
        this.owner = owner;
        this.flagFirst = flagFirst;
        this.flagSecond = flagSecond;
        this.flagThird = flagThird;
        this.flagFourth = flagFourth;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    @Override
    public final void onAnimationUpdate(final AnimationValue animationValue, final float currentValue, final float currentVelocity) {
        switch (this.mode) {
            // Y scale comes from currentValue. Example: holders at scale X 1.0, translate X 5 and
            // translate Y 0, with currentValue 0.9, send (1.0, 0.9, 5, 0, offsetX, offsetY).
            default: {
                final LiquidSpringAnimationHelper liquidSpringAnimationHelper = this.owner;
                final FloatValueHolder2 externalTranslateYValue = liquidSpringAnimationHelper.externalTranslateYValue;
                final FloatValueHolder2 externalTranslateXValue = liquidSpringAnimationHelper.externalTranslateXValue;
                final FloatValueHolder2 externalScaleXValue = liquidSpringAnimationHelper.externalScaleXValue;
                this.flagFirst[0] = true;
                // With the flag set, a null holder fails here with NullPointerException before
                // anything is forwarded.
                if (this.flagSecond[0]) {
                    externalScaleXValue.getClass();
                }
                if (this.flagThird[0]) {
                    externalTranslateXValue.getClass();
                }
                if (this.flagFourth[0]) {
                    externalTranslateYValue.getClass();
                }
                final MultiTypeHolder holder = liquidSpringAnimationHelper.externalTransform;
                // The owner's own update runs after the external callback, with the same four
                // values. Both are skipped when no external transform is set.
                if (holder != null) {
                    holder.onTransformUpdate(externalScaleXValue.value, currentValue, externalTranslateXValue.value, externalTranslateYValue.value, this.offsetX, this.offsetY);
                    liquidSpringAnimationHelper.onTransformUpdate(externalScaleXValue.value, currentValue, externalTranslateXValue.value, externalTranslateYValue.value);
                    break;
                }
                break;
            }
            // The X scale: the other three values come from their holders.
            case 3: {
                // Example: currentValue 1.2 with holders scale Y 1.0, translate X 0 and translate
                // Y 8 sends (1.2, 1.0, 0, 8, offsetX, offsetY).
                final LiquidSpringAnimationHelper owner3 = this.owner;
                final FloatValueHolder2 externalTranslateYValue4 = owner3.externalTranslateYValue;
                final FloatValueHolder2 externalTranslateXValue4 = owner3.externalTranslateXValue;
                final FloatValueHolder2 externalScaleYValue4 = owner3.externalScaleYValue;
                this.flagFirst[0] = true;
                if (this.flagSecond[0]) {
                    externalScaleYValue4.getClass();
                }
                if (this.flagThird[0]) {
                    externalTranslateXValue4.getClass();
                }
                if (this.flagFourth[0]) {
                    externalTranslateYValue4.getClass();
                }
                final MultiTypeHolder holder4 = owner3.externalTransform;
                if (holder4 != null) {
                    holder4.onTransformUpdate(currentValue, externalScaleYValue4.value, externalTranslateXValue4.value, externalTranslateYValue4.value, this.offsetX, this.offsetY);
                    owner3.onTransformUpdate(currentValue, externalScaleYValue4.value, externalTranslateXValue4.value, externalTranslateYValue4.value);
                    break;
                }
                break;
            }
            // Y translation comes from currentValue and fills the fourth slot.
            case 1: {
                final LiquidSpringAnimationHelper owner = this.owner;
                final FloatValueHolder2 externalTranslateXValue2 = owner.externalTranslateXValue;
                final FloatValueHolder2 externalScaleYValue2 = owner.externalScaleYValue;
                final FloatValueHolder2 externalScaleXValue2 = owner.externalScaleXValue;
                this.flagFirst[0] = true;
                if (this.flagSecond[0]) {
                    externalScaleXValue2.getClass();
                }
                if (this.flagThird[0]) {
                    externalScaleYValue2.getClass();
                }
                if (this.flagFourth[0]) {
                    externalTranslateXValue2.getClass();
                }
                final MultiTypeHolder holder2 = owner.externalTransform;
                if (holder2 != null) {
                    holder2.onTransformUpdate(externalScaleXValue2.value, externalScaleYValue2.value, externalTranslateXValue2.value, currentValue, this.offsetX, this.offsetY);
                    owner.onTransformUpdate(externalScaleXValue2.value, externalScaleYValue2.value, externalTranslateXValue2.value, currentValue);
                    break;
                }
                break;
            }
            // X translation comes from currentValue and fills the third slot.
            case 0: {
                final LiquidSpringAnimationHelper owner2 = this.owner;
                final FloatValueHolder2 externalTranslateYValue3 = owner2.externalTranslateYValue;
                final FloatValueHolder2 externalScaleYValue3 = owner2.externalScaleYValue;
                final FloatValueHolder2 externalScaleXValue3 = owner2.externalScaleXValue;
                this.flagFirst[0] = true;
                if (this.flagSecond[0]) {
                    externalScaleXValue3.getClass();
                }
                if (this.flagThird[0]) {
                    externalScaleYValue3.getClass();
                }
                if (this.flagFourth[0]) {
                    externalTranslateYValue3.getClass();
                }
                final MultiTypeHolder holder3 = owner2.externalTransform;
                if (holder3 != null) {
                    holder3.onTransformUpdate(externalScaleXValue3.value, externalScaleYValue3.value, currentValue, externalTranslateYValue3.value, this.offsetX, this.offsetY);
                    owner2.onTransformUpdate(externalScaleXValue3.value, externalScaleYValue3.value, currentValue, externalTranslateYValue3.value);
                    break;
                }
                break;
            }
        }
    }
}
