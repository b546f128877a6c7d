/*
 * End listener that runs a Runnable once when the animation ends, ignoring the end arguments.
 */
package app.animation5;

import anim.AnimationEndListener;
import anim.AnimationValue;

public final class RunnableOnEnd implements AnimationEndListener {
    public final int mode;
    public final Runnable task;

    public RunnableOnEnd(LiquidSpringAnimationHelper liquidSpringAnimationHelper, int n, Runnable runnable, int n2) {
        this.mode = n2;
        this.task = runnable;
    }

    @Override
    public final void onAnimationEnd(AnimationValue animationValue, boolean bl, float f, float f2) {
        switch (this.mode) {
            default: {
                this.task.run();
                return;
            }
            // Mode 0 leaves the switch and runs the task below. Every other mode runs it in the
            // default branch, so the task runs exactly once either way.
            case 0: 
        }
        this.task.run();
    }
}
