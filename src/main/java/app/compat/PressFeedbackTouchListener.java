/*
 * Touch listener that plays a press animator on finger down and a restore animator on up or
 * cancel. It first cancels whichever one is running, so the two never overlap.
 */
package app.compat;

import android.animation.ObjectAnimator;
import android.view.MotionEvent;
import android.view.View;

public final class PressFeedbackTouchListener implements View.OnTouchListener {
    public final ObjectAnimator restoreAnimator;
    public final ObjectAnimator pressAnimator;

    public PressFeedbackTouchListener(ObjectAnimator restoreAnimator, ObjectAnimator pressAnimator) {
        this.restoreAnimator = restoreAnimator;
        this.pressAnimator = pressAnimator;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (this.restoreAnimator.isRunning()) {
                    this.restoreAnimator.cancel();
                }
                if (this.pressAnimator.isRunning()) {
                    this.pressAnimator.cancel();
                }
                this.pressAnimator.start();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (this.restoreAnimator.isRunning()) {
                    this.restoreAnimator.cancel();
                }
                if (this.pressAnimator.isRunning()) {
                    this.pressAnimator.cancel();
                }
                // Each start begins at the animator's fixed start value, so releasing mid-press
                // jumps to 0.3 before the restore to 1.
                this.restoreAnimator.start();
                break;
            default:
        }
        // Returning false leaves the event unconsumed, so the view's own click and touch handling
        // still runs.
        return false;
    }
}
