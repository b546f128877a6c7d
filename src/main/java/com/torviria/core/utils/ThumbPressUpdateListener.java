/*
 * Animator listener that resizes a seek bar's thumb drawable on each frame of a float animation,
 * keeping the thumb's current centre and redrawing the bar.
 */
package com.torviria.core.utils;

import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AbsSeekBar;

/** Grows the seek bar's thumb around its centre by up to pressOffset pixels as the press animates. */
public class ThumbPressUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    private final View seekBar;
    private final int pressOffset;

    public ThumbPressUpdateListener(View seekBar, int pressOffset) {
        this.seekBar = seekBar;
        this.pressOffset = pressOffset;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        Drawable thumb = seekBar instanceof AbsSeekBar ? ((AbsSeekBar) seekBar).getThumb() : null;
        if (thumb == null) {
            return;
        }
        // Needs an animator made with float values; the cast fails otherwise.
        float fraction = (float) animation.getAnimatedValue();
        // Half the offset goes to each side: offset 10 at fraction 0.5 gives round(2.5) = 3, so
        // the thumb is 6 pixels wider and taller. Sizes start from the intrinsic size, so frames
        // never compound.
        int grow = Math.round(fraction * pressOffset / 2f);
        Rect bounds = thumb.getBounds();
        int cx = bounds.centerX();
        int cy = bounds.centerY();
        int halfWidth = thumb.getIntrinsicWidth() / 2 + grow;
        int halfHeight = thumb.getIntrinsicHeight() / 2 + grow;
        thumb.setBounds(cx - halfWidth, cy - halfHeight, cx + halfWidth, cy + halfHeight);
        seekBar.invalidate();
    }
}
