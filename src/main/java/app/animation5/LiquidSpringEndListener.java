/*
 * End listener shared by four drag animations, with the mode choosing which axis is named in the
 * log. Mode 0 is transY, 1 is scaleX, 2 is scaleY, and any other value is transX. Whichever
 * animation ends when the helper reports all drag animations idle does the cleanup. When the
 * boolean end argument is false, it cancels the helper's scheduler and, for targets that are not
 * view targets, resets the animation target. In every idle case it then calls finish() on that
 * target. Endings that arrive while other drag animations are still running return with no effect.
 */
package app.animation5;

import anim.AnimationEndListener;
import anim.AnimationValue;
import anim.util.VAnimationLog;

public final class LiquidSpringEndListener implements AnimationEndListener {
    /**
     * Selects only the log tag. The cleanup in every branch is identical.
     */
    public final int mode;
    public final LiquidSpringAnimationHelper liquid;

    public LiquidSpringEndListener(LiquidSpringAnimationHelper liquidSpringAnimationHelper, int n) {
        this.mode = n;
        this.liquid = liquidSpringAnimationHelper;
    }

    @Override
    public final void onAnimationEnd(AnimationValue animationValue, boolean bl, float f, float f2) {
        switch (this.mode) {
            case 0: {
                LiquidSpringAnimationHelper liquidSpringAnimationHelper = this.liquid;
                // This guard keeps the cleanup from running while another drag axis is still
                // animating. Without it, the first axis to stop would cancel and finish the target
                // under the others.
                if (!liquidSpringAnimationHelper.isDragAnimationsIdle()) return;
                // The cancel and reset happen only when the boolean argument is false. The
                // finish() call below runs for either value.
                if (!bl) {
                    VAnimationLog.debug("VLiquidSpringAnimationHelper", "onAnimationEnd by transY");
                    // The scheduler is cancelled before the target is reset, so no further
                    // scheduler calls reach the target after the reset.
                    liquidSpringAnimationHelper.scheduler.cancel();
                    // reset() is skipped when isViewTarget() is true. Those targets still receive
                    // finish().
                    if (!liquidSpringAnimationHelper.isViewTarget()) {
                        AnimatedView animatedView = liquidSpringAnimationHelper.animationTarget;
                        if (animatedView != null) {
                            animatedView.reset();
                        }
                    }
                }
                AnimatedView animatedView = liquidSpringAnimationHelper.animationTarget;
                // A null animationTarget ends the callback here, even though the scheduler may
                // already have been cancelled above.
                if (animatedView == null) return;
                animatedView.finish();
                return;
            }
            case 1: {
                LiquidSpringAnimationHelper liquidSpringAnimationHelper = this.liquid;
                if (!liquidSpringAnimationHelper.isDragAnimationsIdle()) return;
                if (!bl) {
                    VAnimationLog.debug("VLiquidSpringAnimationHelper", "onAnimationEnd by scaleX");
                    liquidSpringAnimationHelper.scheduler.cancel();
                    if (!liquidSpringAnimationHelper.isViewTarget()) {
                        AnimatedView animatedView = liquidSpringAnimationHelper.animationTarget;
                        if (animatedView != null) {
                            animatedView.reset();
                        }
                    }
                }
                AnimatedView animatedView = liquidSpringAnimationHelper.animationTarget;
                if (animatedView == null) return;
                animatedView.finish();
                return;
            }
            case 2: {
                LiquidSpringAnimationHelper liquidSpringAnimationHelper = this.liquid;
                if (!liquidSpringAnimationHelper.isDragAnimationsIdle()) return;
                if (!bl) {
                    VAnimationLog.debug("VLiquidSpringAnimationHelper", "onAnimationEnd by scaleY");
                    liquidSpringAnimationHelper.scheduler.cancel();
                    if (!liquidSpringAnimationHelper.isViewTarget()) {
                        AnimatedView animatedView = liquidSpringAnimationHelper.animationTarget;
                        if (animatedView != null) {
                            animatedView.reset();
                        }
                    }
                }
                AnimatedView animatedView = liquidSpringAnimationHelper.animationTarget;
                if (animatedView == null) return;
                animatedView.finish();
                return;
            }
        }
        // Modes other than 0, 1 and 2 land here and log as transX. A new mode therefore needs its
        // own case above to get a different tag.
        LiquidSpringAnimationHelper liquidSpringAnimationHelper = this.liquid;
        if (!liquidSpringAnimationHelper.isDragAnimationsIdle()) return;
        if (!bl) {
            VAnimationLog.debug("VLiquidSpringAnimationHelper", "onAnimationEnd by transX");
            liquidSpringAnimationHelper.scheduler.cancel();
            if (!liquidSpringAnimationHelper.isViewTarget()) {
                AnimatedView animatedView = liquidSpringAnimationHelper.animationTarget;
                if (animatedView != null) {
                    animatedView.reset();
                }
            }
        }
        AnimatedView animatedView = liquidSpringAnimationHelper.animationTarget;
        if (animatedView == null) return;
        animatedView.finish();
    }
}
