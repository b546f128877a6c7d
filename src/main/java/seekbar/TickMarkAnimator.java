/*
 * Animator listener that drives one seek bar in one of two ways, chosen by type. Type 0 grows the
 * track and thumb heights toward maxHeightPx; any other type treats the animated value as
 * progress.
 */
package seekbar;

import android.animation.ValueAnimator;

public final class TickMarkAnimator implements ValueAnimator.AnimatorUpdateListener {

    public final int type;

    public final BaseMinelinSeekbar seekbar;

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        switch (this.type) {
            case 0:
                float fraction = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                BaseMinelinSeekbar bar = this.seekbar;
                int minHeight = bar.minHeightPx;
                // Linear interpolation: with minHeightPx 4, maxHeightPx 20 and fraction 0.5, track
                // height is 12.
                bar.trackHeight = (int) (((bar.maxHeightPx - minHeight) * fraction) + minHeight);
                int intrinsicHeight = bar.thumb.getIntrinsicHeight();
                bar.thumbWidth = (int) ((fraction * (bar.maxHeightPx - intrinsicHeight)) + intrinsicHeight);
                // Re-lays out track and thumb so the new heights take effect.
                bar.updateThumbDrawableSize(bar.getWidth(), bar.getHeight());
                return;
            default:
                float animatedProgress = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                // The float value is rounded to an integer progress, then the thumb is
                // repositioned for it.
                int progress = Math.round(animatedProgress);
                BaseMinelinSeekbar target = this.seekbar;
                target.setProgressInternal(progress, false);
                target.setStretchThumbPos(target.getWidth(), target.getThumb(), target.getScale(), Integer.MIN_VALUE);
                Math.round(target.stretchBaseOffset);
                Math.round(animatedProgress);
                BaseMinelinSeekbar.logTriggerToast();
                return;
        }
    }

    public TickMarkAnimator(BaseMinelinSeekbar seekbar, int type) {
        this.type = type;
        this.seekbar = seekbar;
    }
}
