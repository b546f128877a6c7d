/*
 * Per-frame listener for AbsSeekBarNewStyle animators, chosen by mode. Mode 0 syncs progress to
 * the rounded animated value. Mode 1 grows the track height and thumb width from their minimum
 * toward maxHeightPx. Other modes sync progress the same way unless touch exploration is on. With
 * touch exploration on, the frame instead sets the progress layer's level and the thumb position
 * from the unrounded value, without changing progress.
 */
package seekbar;

import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

public final class SeekBarAnimatorUpdater implements ValueAnimator.AnimatorUpdateListener
{
    public final int mode;
    public final AbsSeekBarNewStyle seekBar;
    
    public SeekBarAnimatorUpdater(final AbsSeekBarNewStyle seekBar, final int mode) {
        this.mode = mode;
        this.seekBar = seekBar;
    }
    
    @Override
    public final void onAnimationUpdate(final ValueAnimator valueAnimator) {
        switch (mode) {
            case 0: {
                final float floatValue = (Float)valueAnimator.getAnimatedValue();
                final int round = Math.round(floatValue);
                final AbsSeekBarNewStyle seekBar = this.seekBar;
                AbsSeekBarNewStyle.syncProgress(seekBar, round);
                Math.round(seekBar.targetProgress);
                Math.round(floatValue);
                return;
            }
            case 1: {
                final float n = (float)valueAnimator.getAnimatedValue();
                final AbsSeekBarNewStyle seekBar2 = this.seekBar;
                // Linear between the two heights. Example: min 4, max 12 and fraction 0.5 give 4 +
                // 8 * 0.5 = 8.
                seekBar2.trackHeight = (int)((seekBar2.maxHeightPx - seekBar2.minHeightPx) * n + seekBar2.minHeightPx);
                final float n2 = seekBar2.thumbDrawable.getIntrinsicHeight();
                // The thumb widens from its intrinsic height to maxHeightPx. Example: intrinsic
                // 20, max 28 and fraction 0.25 give 22.
                seekBar2.thumbWidth = (int)(n2 + n * (seekBar2.maxHeightPx - seekBar2.thumbDrawable.getIntrinsicHeight()));
                seekBar2.updateThumbDrawableSize(seekBar2.getWidth(), seekBar2.getHeight());
                return;
            }
            default: {
                final float floatValue2 = (Float)valueAnimator.getAnimatedValue();
                final AbsSeekBarNewStyle extraDataValue = this.seekBar;
                update: {
                    // Progress is synced unless accessibility and touch exploration are both
                    // enabled.
                    if (!extraDataValue.accessibilityManager.isEnabled() || !extraDataValue.accessibilityManager.isTouchExplorationEnabled()) {
                        AbsSeekBarNewStyle.syncProgress(extraDataValue, Math.round(floatValue2));
                        break update;
                    }
                    Drawable drawable = extraDataValue.getCurrentDrawableCompat();
                    if (drawable instanceof LayerDrawable) {
                        // A layer drawable is narrowed to its layer with this id. If that layer is
                        // missing, the whole drawable is used.
                        drawable = ((LayerDrawable)drawable).findDrawableByLayerId(16908301);
                        if (drawable == null) {
                            drawable = extraDataValue.getCurrentDrawableCompat();
                        }
                    }
                    final int minCompat = extraDataValue.getMinCompat();
                    final int n3 = extraDataValue.getMax() - minCompat;
                    float n4 = 0.0f;
                    // A range of zero or less leaves the fraction at 0, which avoids dividing by
                    // zero. Example: min 0, max 100 and value 25.5 give 0.255, which is level 2550
                    // on the 0 to 10000 drawable scale.
                    if (n3 > 0) {
                        n4 = (floatValue2 - minCompat) / n3;
                    }
                    if (drawable != null) {
                        drawable.setLevel((int)(10000.0f * n4));
                    } else {
                        extraDataValue.invalidate();
                    }
                    final Drawable thumb = extraDataValue.thumb;
                    if (thumb != null) {
                        extraDataValue.setStretchThumbPos(extraDataValue.getWidth(), thumb, n4, Integer.MIN_VALUE);
                        extraDataValue.invalidate();
                    }
                }
                Math.round(extraDataValue.pendingProgress);
                Math.round(floatValue2);
                break;
            }
        }
    }
}
