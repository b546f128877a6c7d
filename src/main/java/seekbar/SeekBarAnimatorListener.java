/*
 * Animator lifecycle listener for AbsSeekBarNewStyle whose mode chooses the action. Mode 0 follows
 * a move toward targetProgress: cancel and end sync progress to the rounded target, and end also
 * snaps to the tick. In any other mode, cancel reports the end of tracking and end commits
 * pendingProgress. Mode 1 runs the tick notification and updateTrackLayout at start when
 * immediateProgress is set, and at end otherwise.
 */
package seekbar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class SeekBarAnimatorListener extends AnimatorListenerAdapter
{
    public final int mode;
    public final AbsSeekBarNewStyle seekBar;
    
    public SeekBarAnimatorListener(final AbsSeekBarNewStyle seekBar, final int mode) {
        this.mode = mode;
        this.seekBar = seekBar;
    }
    
    @Override
    public final void onAnimationCancel(final Animator animator) {
        switch (mode) {
            case 0: {
                super.onAnimationCancel(animator);
                final AbsSeekBarNewStyle seekBar = this.seekBar;
                // A cancelled move still lands on the rounded target instead of the last frame's
                // value.
                AbsSeekBarNewStyle.syncProgress(seekBar, Math.round(seekBar.targetProgress));
                return;
            }
            default: {
                this.seekBar.updateTrackLayout();
            }
        }
    }
    
    @Override
    public final void onAnimationEnd(final Animator animator) {
        switch (mode) {
                
            case 0: {
                super.onAnimationEnd(animator);
                final AbsSeekBarNewStyle extraDataValue = this.seekBar;
                AbsSeekBarNewStyle.syncProgress(extraDataValue, Math.round(extraDataValue.targetProgress));
                extraDataValue.updateTickSnap(Math.round(extraDataValue.targetProgress));
                return;
            }
            default: {
                final AbsSeekBarNewStyle extraDataValue2 = this.seekBar;
                // The last argument is true only when notifications were not already sent at
                // start, so the change is reported once.
                extraDataValue2.setProgressInternal(Math.round(extraDataValue2.pendingProgress), true, false, true, !extraDataValue2.immediateProgress);
                if (!extraDataValue2.immediateProgress) {
                    extraDataValue2.notifyTickChanged(true, extraDataValue2.forceCallback);
                    extraDataValue2.updateTrackLayout();
                }
            }
        }
    }
	
    @Override
    public void onAnimationStart(final Animator animator) {
        switch (mode) {
            case 1: {
                final AbsSeekBarNewStyle extraDataValue = this.seekBar;
                if (extraDataValue.immediateProgress) {
                    // With immediateProgress, listeners hear about the tick and tracking stop as
                    // soon as the animation begins.
                    extraDataValue.notifyTickChanged(true, extraDataValue.forceCallback);
                    extraDataValue.updateTrackLayout();
                }
                return;
            }
            default: {
                super.onAnimationStart(animator);
            }
        }
    }
}
