/*
 * Routes one spring's current value either to the scheduler or to the owner's external transform,
 * with kind choosing the axis and the route. Scheduler routes queue updates that land on the next
 * frame flush, while cases 0 and 1 call externalTransform directly. In several cases the owner's
 * clickPressed state decides between passing the raw value and first multiplying it by the
 * target's aspect ratio or by a drag factor.
 */
package app.animation5;

import anim.AnimationUpdateListener;
import anim.AnimationValue;
import app.handler2.MultiTypeHolder;

public final class ScaleTransListener implements AnimationUpdateListener {
    /**
     * Routes by kind: 0 and 1 go to the external transform. 2 and 3 queue both scales, one taken
     * from a holder. 4 and 5 queue a single scale. 6 and 7 queue a single scale with press or drag
     * handling. 8 and the rest queue both scales when pressed, else one adjusted scale.
     */
    public final int kind;
    public final LiquidSpringAnimationHelper owner;
    /**
     * Always used as the pivot X/Y pair. The scheduler stores them in its pivot slots, and cases 0
     * and 1 pass them as the last two arguments to externalTransform.
     */
    public final float from;
    public final float to;

    public ScaleTransListener(final LiquidSpringAnimationHelper owner, final float from, final float to, final int kind) {
        this.kind = kind;
        this.owner = owner;
        this.from = from;
        this.to = to;
    }

    @Override
    public final void onAnimationUpdate(final AnimationValue animationValue, final float currentValue, final float currentVelocity) {
        switch (this.kind) {
            case 7: {
                final LiquidSpringAnimationHelper owner = this.owner;
                final float from = this.from;
                final float to = this.to;
                // While pressed, the raw value drives the Y scale; otherwise it is adjusted first.
                // In both cases nothing is queued when an external transform is set.
                if (owner.clickPressed) {
                    if (owner.externalTransform == null) {
                        owner.scheduler.animateScaleY(owner.animationTarget, currentValue, from, to);
                        break;
                    }
                    break;
                }
                else {
                    float n = currentValue;
                    if (owner.isBothAxesEnabled()) {
                        // With both axes enabled, the value is multiplied by height over width.
                        // Example: width 200, height 100 and currentValue 0.5 give 0.25. This is
                        // float division, so a zero width gives a non-finite scale rather than an
                        // exception.
                        n = currentValue * ((float) owner.animationTarget.getHeight() / (float) owner.animationTarget.getWidth2());
                    }
                    else {
                        n *= owner.dragScaleY.value;
                    }
                    if (owner.externalTransform == null) {
                        owner.scheduler.animateScaleY(owner.animationTarget, n, from, to);
                        break;
                    }
                    break;
                }
            }
            case 6: {
                final LiquidSpringAnimationHelper owner2 = this.owner;
                final TransactionBatchScheduler scheduler = owner2.scheduler;
                final AnimatedView animationTarget = owner2.animationTarget;
                final float from2 = this.from;
                final float to2 = this.to;
                if (owner2.clickPressed) {
                    if (owner2.externalTransform == null) {
                        scheduler.animateScaleX(animationTarget, currentValue, from2, to2);
                        break;
                    }
                    break;
                } else {
                    float n2 = currentValue;
                    if (owner2.isBothAxesEnabled()) {
                        // Mirrors the Y case using width over height. Example: width 200, height
                        // 100 and currentValue 0.5 give 1.0.
                        n2 = currentValue * ((float) owner2.animationTarget.getWidth2() / (float) owner2.animationTarget.getHeight());
                    }
                    else {
                        n2 *= owner2.dragScaleX.value;
                    }
                    if (owner2.externalTransform == null) {
                        scheduler.animateScaleX(animationTarget, n2, from2, to2);
                        break;
                    }
                    break;
                }
            }
            case 5: {
                final LiquidSpringAnimationHelper owner3 = this.owner;
                owner3.scheduler.animateScaleX(owner3.animationTarget, currentValue, this.from, this.to);
                break;
            }
            case 4: {
                final LiquidSpringAnimationHelper owner4 = this.owner;
                owner4.scheduler.animateScaleY(owner4.animationTarget, currentValue, this.from, this.to);
                break;
            }
            case 3: {
                final LiquidSpringAnimationHelper owner5 = this.owner;
                final AnimatedView animationTarget2 = owner5.animationTarget;
                if (animationTarget2 != null) {
                    // animateTranslation writes both scales and the pivot, so the Y scale comes
                    // from currentValue and the X scale from scaleXHolder. A null target skips the
                    // update.
                    owner5.scheduler.animateTranslation(animationTarget2, owner5.scaleXHolder.value, currentValue, this.from, this.to);
                    break;
                }
                break;
            }
            case 2: {
                final LiquidSpringAnimationHelper owner6 = this.owner;
                final AnimatedView animationTarget3 = owner6.animationTarget;
                if (animationTarget3 != null) {
                    owner6.scheduler.animateTranslation(animationTarget3, currentValue, owner6.scaleYHolder.value, this.from, this.to);
                    break;
                }
                break;
            }
            case 1: {
                final LiquidSpringAnimationHelper owner7 = this.owner;
                final MultiTypeHolder holder = owner7.externalTransform;
                if (holder != null) {
                    final float value = owner7.scaleXHolder.value;
                    // Zero translation is sent, so this route carries only scale. The Y scale is
                    // currentValue and the X scale comes from scaleXHolder.
                    holder.onTransformUpdate(value, currentValue, 0.0f, 0.0f, this.from, this.to);
                    owner7.externalTransform.getClass();
                    break;
                }
                break;
            }
            case 0: {
                final LiquidSpringAnimationHelper owner8 = this.owner;
                final MultiTypeHolder holder2 = owner8.externalTransform;
                if (holder2 != null) {
                    final float value2 = owner8.scaleYHolder.value;
                    holder2.onTransformUpdate(currentValue, value2, 0.0f, 0.0f, this.from, this.to);
                    owner8.externalTransform.getClass();
                    break;
                }
                break;
            }
            case 8: {
                final LiquidSpringAnimationHelper owner9 = this.owner;
                final float from3 = this.from;
                final float to3 = this.to;
                // When pressed, both scales are queued together. When not pressed, only the X
                // scale is queued, multiplied by width over height or by the drag X factor. Unlike
                // cases 6 and 7, an external transform does not suppress the update.
                if (owner9.clickPressed) {
                    final float value3 = owner9.scaleYHolder.value;
                    owner9.scheduler.animateTranslation(owner9.animationTarget, currentValue, value3, from3, to3);
                } else {
                    final float scaled = (owner9.isBothAxesEnabled() ? (float) owner9.animationTarget.getWidth2() / (float) owner9.animationTarget.getHeight() : owner9.dragScaleX.value) * currentValue;
                    owner9.scheduler.animateScaleX(owner9.animationTarget, scaled, from3, to3);
                }
                break;
            }
            default: {
                final LiquidSpringAnimationHelper owner10 = this.owner;
                final float from4 = this.from;
                final float to4 = this.to;
                if (owner10.clickPressed) {
                    final float value4 = owner10.scaleXHolder.value;
                    owner10.scheduler.animateTranslation(owner10.animationTarget, value4, currentValue, from4, to4);
                } else {
                    final float scaled2 = (owner10.isBothAxesEnabled() ? (float) owner10.animationTarget.getHeight() / (float) owner10.animationTarget.getWidth2() : owner10.dragScaleY.value) * currentValue;
                    owner10.scheduler.animateScaleY(owner10.animationTarget, scaled2, from4, to4);
                }
                break;
            }
        }
    }
}
