/*
 * Animation end listener that sets a shared one-element boolean array to true and then runs an
 * ActionCallback, whatever the end arguments. The mode selects a branch, but every branch,
 * including the fall-through for unknown modes, does the same steps.
 */
package app.animation5;

import anim.AnimationEndListener;
import anim.AnimationValue;
import app.callbacks.ActionCallback;

public final class FlagTaskEndListener implements AnimationEndListener {
    public final int mode;
    /**
     * Shared with the creator. Index 0 is written, so the array must not be empty.
     */
    public final boolean[] flags;
    public final LiquidSpringAnimationHelper liquid;
    public final ActionCallback task;

    public FlagTaskEndListener(LiquidSpringAnimationHelper helper, boolean[] bl, ActionCallback actionCallback, int n) {
        this.mode = n;
        this.liquid = helper;
        this.flags = bl;
        this.task = actionCallback;
    }

    @Override
    public final void onAnimationEnd(AnimationValue animationValue, boolean bl, float f, float f2) {
        switch (this.mode) {
            case 0: 
                // Calling getClass() throws NullPointerException for a null helper, before the
                // flag is set.
                this.liquid.getClass();
                // The flag is set before the task runs, so the task sees it as true.
                this.flags[0] = true;
                this.task.run();
                return;
            case 1: 
                this.liquid.getClass();
                this.flags[0] = true;
                this.task.run();
                return;
            case 2: 
                this.liquid.getClass();
                this.flags[0] = true;
                this.task.run();
                return;
        }
        this.liquid.getClass();
        this.flags[0] = true;
        this.task.run();
    }
}
