/*
 * Copies each frame's "progress" value from a running animator into its TabUnderlineView's
 * underlineProgress, then calls updateTextColor, which recolors the label and redraws the line.
 */
package com.torviria.widget.timepicker;

import android.animation.ValueAnimator;

public final class UnderlineAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final TabUnderlineView underline;
    public final int direction;

    public UnderlineAnimatorListener(TabUnderlineView underline, int direction) {
        this.direction = direction;
        this.underline = underline;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Direction 0 is given to the show animator and 1 to the hide animator; both branches do
        // the same work.
        switch (direction) {
            case 0:
                this.underline.underlineProgress = ((float) animation.getAnimatedValue("progress"));
                this.underline.updateTextColor();
                break;
            default:
                this.underline.underlineProgress = ((float) animation.getAnimatedValue("progress"));
                this.underline.updateTextColor();
                break;
        }
    }
}
