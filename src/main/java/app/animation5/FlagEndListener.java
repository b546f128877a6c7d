/*
 * Animation end listener that, whatever the end arguments, sets a shared one-element boolean array
 * to true and then runs a DispatchRunnable. Every mode follows the same steps. The helper is only
 * dereferenced, never used for its state.
 */
package app.animation5;

import anim.AnimationEndListener;
import anim.AnimationValue;
import app.bluetooth.DispatchRunnable;

public final class FlagEndListener implements AnimationEndListener {
    public final int mode;
    public final DispatchRunnable action;
    /**
     * Shared with the creator. Index 0 is written, so the array must hold at least one element.
     */
    public final boolean[] flags;
    public final LiquidSpringAnimationHelper liquid;

    public FlagEndListener(LiquidSpringAnimationHelper helper, boolean[] bl, DispatchRunnable onVisibilityChanged2, int n) {
        this.mode = n;
        this.liquid = helper;
        this.flags = bl;
        this.action = onVisibilityChanged2;
    }

    @Override
    public final void onAnimationEnd(AnimationValue animationValue, boolean bl, float f, float f2) {
        switch (this.mode) {
            case 0: 
                // Calling getClass() on the helper throws NullPointerException when the helper is
                // null. In that case neither the flag nor the action is touched.
                this.liquid.getClass();
                // The flag is set before the action runs, so the action can already observe it as
                // true.
                this.flags[0] = true;
                this.action.run();
                return;
            case 1: 
                this.liquid.getClass();
                this.flags[0] = true;
                this.action.run();
                return;
            case 2: 
                this.liquid.getClass();
                this.flags[0] = true;
                this.action.run();
                return;
        }
        this.liquid.getClass();
        this.flags[0] = true;
        this.action.run();
    }
}
