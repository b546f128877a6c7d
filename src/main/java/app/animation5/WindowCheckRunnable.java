/*
 * Runs one of two deferred checks on a WindowAnimTarget, chosen by the mode given at construction.
 * Mode 0 compares the content view's current size with the target's recorded width and height
 * while contentFrozen is set, and switches the target to specialCase on a mismatch. Any other mode
 * performs a pending fallback update once.
 */
package app.animation5;

import android.view.View;
import anim.util.VAnimationLog;

public final class WindowCheckRunnable implements Runnable {

    private static final String TAG = "BaseWindowAnimTarget";

    // 0: layout special-case check; otherwise: run a pending fallback update
    public final int mode;
    public final WindowAnimTarget target;

    public WindowCheckRunnable(WindowAnimTarget target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0: {
                WindowAnimTarget t = target;
                View view = t.getContentView();
                // Does nothing when there is no content view or the content is not frozen.
                // specialCase is only ever set true here, never cleared.
                if (view != null && t.contentFrozen) {
                    int w = view.getWidth();
                    int h = view.getHeight();
                    if (w != t.width || h != t.height) {
                        t.specialCase = true;
                        VAnimationLog.warn(TAG, "mSpecialCaseCheckRunnable: LayoutParams overridden, switch to special case."
                                + " getWidth=" + w + ", mOriginWidth=" + t.width);
                    } else {
                        VAnimationLog.debug(TAG, "mSpecialCaseCheckRunnable: LayoutParams effective, keep generic mode");
                    }
                }
                break;
            }
            default:
                WindowAnimTarget t = target;
                if (t.fallbackPending) {
                    t.fallbackUpdate();
                    // The flag is cleared only after fallbackUpdate returns, so if that call
                    // throws, the update stays pending for a later run.
                    t.fallbackPending = false;
                }
                break;
        }
    }
}
