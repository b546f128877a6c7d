/*
 * Handles the end of one spring, with caseIndex choosing the reaction. Cases 0, 1, 9 and the
 * default only log the end value. Cases 2, 6, 7 and 8 wait until the owner's press animations are
 * idle, case 3 until drag animations are idle, and cases 4 and 5 until nothing is running. Only
 * then is the target reset, so the reset follows the last related spring instead of each one.
 */
package app.animation5;

import anim.AnimationEndListener;

public final class SpringEndListener implements AnimationEndListener {
    /**
     * Selects the reaction in onAnimationEnd. Values outside 0 to 9 take the default branch.
     */
    public final int caseIndex;
    public final LiquidSpringAnimationHelper owner;

    public SpringEndListener(final LiquidSpringAnimationHelper owner, final int caseIndex) {
        this.caseIndex = caseIndex;
        this.owner = owner;
    }

    /**
     * Index 10 falls to the default branch, which logs a ScaleY end.
     */
    public SpringEndListener(final LiquidSpringAnimationHelper owner, final boolean flag) {
        this.caseIndex = 10;
        this.owner = owner;
    }

    @Override
    public final void onAnimationEnd(final anim.AnimationValue animationValue, final boolean canceled, final float value, final float velocity) {
        switch (caseIndex) {
            case 0:
                anim.util.VAnimationLog.debug("VLiquidSpringAnimationHelper", "createViewExternalSpringAnimation: TransX onAnimationEnd, value=" + value + ", canceled=" + canceled);
                owner.hasRunningAnimations();
                break;
            case 1:
                anim.util.VAnimationLog.debug("VLiquidSpringAnimationHelper", "createViewExternalSpringAnimation: TransY onAnimationEnd, value=" + value + ", canceled=" + canceled);
                owner.hasRunningAnimations();
                break;
            case 2:
                // While another press spring still runs, this end does nothing, not even log.
                if (this.owner.isPressAnimationsIdle()) {
                    // cancel runs before reset. It drops any queued frame and applies pending
                    // values at once, so no batched update lands after the reset and undoes it. A
                    // canceled end skips both and leaves the values it reached.
                    if (!canceled) {
                        final LiquidSpringAnimationHelper owner = this.owner;
                        owner.scheduler.cancel();
                        owner.animationTarget.reset();
                    }
                    anim.util.VAnimationLog.debug("VLiquidSpringAnimationHelper", "createViewTranslationXSpringAnimation: end, canceled=" + canceled);
                    break;
                }
                break;
            case 3: {
                final LiquidSpringAnimationHelper owner2 = this.owner;
                // Drag variant: the reset is skipped when the owner's target is a view target.
                // finish is still called on every idle end, canceled or not, whenever a target
                // exists.
                if (owner2.isDragAnimationsIdle()) {
                    if (!canceled) {
                        anim.util.VAnimationLog.debug("VLiquidSpringAnimationHelper", "onAnimationEnd by scaleY with reset callback");
                        owner2.scheduler.cancel();
                        if (!owner2.isViewTarget()) {
                            final AnimatedView animationTarget = owner2.animationTarget;
                            if (animationTarget != null) {
                                animationTarget.reset();
                            }
                        }
                    }
                    final AnimatedView animationTarget2 = owner2.animationTarget;
                    if (animationTarget2 != null) {
                        // finish runs after any reset, so the target already holds the reset
                        // values when it finishes.
                        animationTarget2.finish();
                        break;
                    }
                    break;
                }
                break;
            }
            case 4:
                // Unlike cases 2 and 3, this checks that no spring at all is running and skips a
                // null target.
                if (!this.owner.hasRunningAnimations()) {
                    final AnimatedView animationTarget3 = owner.animationTarget;
                    if (animationTarget3 != null) {
                        animationTarget3.reset();
                    }
                    anim.util.VAnimationLog.debug("VLiquidSpringAnimationHelper", "releaseClickPressScaleAnimation: end, reset to 1.0");
                    break;
                }
                break;
            case 5:
                // Same as case 4, without the log line.
                if (!this.owner.hasRunningAnimations()) {
                    final AnimatedView animationTarget4 = owner.animationTarget;
                    if (animationTarget4 != null) {
                        animationTarget4.reset();
                        break;
                    }
                    break;
                }
                break;
            case 6:
                // Cases 6, 7 and 8 follow case 2 and differ only in the logged animation name.
                if (this.owner.isPressAnimationsIdle()) {
                    if (!canceled) {
                        final LiquidSpringAnimationHelper owner3 = this.owner;
                        owner3.scheduler.cancel();
                        owner3.animationTarget.reset();
                    }
                    anim.util.VAnimationLog.debug("VLiquidSpringAnimationHelper", "createViewScaleYSpringAnimation: end, canceled=" + canceled);
                    break;
                }
                break;
            case 7:
                if (this.owner.isPressAnimationsIdle()) {
                    if (!canceled) {
                        final LiquidSpringAnimationHelper owner4 = this.owner;
                        owner4.scheduler.cancel();
                        owner4.animationTarget.reset();
                    }
                    anim.util.VAnimationLog.debug("VLiquidSpringAnimationHelper", "createViewScaleXSpringAnimation: end, canceled=" + canceled);
                    break;
                }
                break;
            case 8:
                if (this.owner.isPressAnimationsIdle()) {
                    if (!canceled) {
                        final LiquidSpringAnimationHelper owner5 = this.owner;
                        owner5.scheduler.cancel();
                        owner5.animationTarget.reset();
                    }
                    anim.util.VAnimationLog.debug("VLiquidSpringAnimationHelper", "createViewTranslationYSpringAnimation: end, canceled=" + canceled);
                    break;
                }
                break;
            case 9:
                anim.util.VAnimationLog.debug("VLiquidSpringAnimationHelper", "createViewExternalSpringAnimation: ScaleX onAnimationEnd, value=" + value + ", canceled=" + canceled);
                owner.hasRunningAnimations();
                break;
            default:
                anim.util.VAnimationLog.debug("VLiquidSpringAnimationHelper", "createViewExternalSpringAnimation: ScaleY onAnimationEnd, value=" + value + ", canceled=" + canceled);
                owner.hasRunningAnimations();
                break;
        }
    }
}
