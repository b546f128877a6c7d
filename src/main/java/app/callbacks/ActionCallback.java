package app.callbacks;

import app.animation5.AnimatedView;
import app.animation5.LiquidSpringAnimationHelper;

/**
 * Runs once all four springs of an exit (scale X, scale Y, translate X, translate Y) have ended:
 * each spring's end sets its flag and then runs this. kind 1 ends a window exit and tears down its
 * animation leash; kind 2 runs the done task it was built with; any other kind resets the view
 * target.
 */
public final class ActionCallback implements Runnable {
    public final LiquidSpringAnimationHelper helper;
    public final boolean[] scaleXDone;
    public final boolean[] scaleYDone;
    public final boolean[] translateXDone;
    public final boolean[] translateYDone;
    public final int kind;
    public final Runnable done;

    public ActionCallback(LiquidSpringAnimationHelper helper, boolean[] scaleXDone, boolean[] scaleYDone,
                          boolean[] translateXDone, boolean[] translateYDone, int kind) {
        this.helper = helper;
        this.scaleXDone = scaleXDone;
        this.scaleYDone = scaleYDone;
        this.translateXDone = translateXDone;
        this.translateYDone = translateYDone;
        this.kind = kind;
        this.done = null;
    }

    public ActionCallback(boolean[] scaleXDone, boolean[] scaleYDone, boolean[] translateXDone,
                          boolean[] translateYDone, Runnable done, int kind) {
        this.helper = null;
        this.scaleXDone = scaleXDone;
        this.scaleYDone = scaleYDone;
        this.translateXDone = translateXDone;
        this.translateYDone = translateYDone;
        this.kind = kind;
        this.done = done;
    }

    @Override
    public void run() {
        // Springs end in any order; only the last one to end gets past this check.
        if (!scaleXDone[0] || !scaleYDone[0] || !translateXDone[0] || !translateYDone[0]) {
            return;
        }
        if (kind == 2) {
            done.run();
            return;
        }
        AnimatedView target = helper.animationTarget;
        if (target == null) {
            return;
        }
        if (kind == 1) {
            target.finish();
        } else {
            target.reset();
        }
    }
}
