package seekbar;

import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Frame updates for AbstractSeekBar's animators. Kind 0 shrinks a pressed thumb back to its
 * intrinsic size around its centre; kind 1 moves the progress to the animated value.
 */
public final class ThumbAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final AbstractSeekBar seekBar;
    public final int kind;

    public ThumbAnimatorListener(AbstractSeekBar seekBar, int kind) {
        this.seekBar = seekBar;
        this.kind = kind;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float value = (Float) animation.getAnimatedValue();
        AbstractSeekBar bar = this.seekBar;
        switch (this.kind) {
            case 0: {
                Drawable thumb = bar.getThumb();
                if (thumb == null) {
                    return;
                }
                Rect bounds = thumb.getBounds();
                int cx = bounds.centerX();
                int cy = bounds.centerY();
                // Each half size moves from the current bounds toward the intrinsic half size.
                int halfWidth = Math.round(bounds.width() / 2f + value * (thumb.getIntrinsicWidth() / 2f - bounds.width() / 2f));
                int halfHeight = Math.round(bounds.height() / 2f + value * (thumb.getIntrinsicHeight() / 2f - bounds.height() / 2f));
                thumb.setBounds(cx - halfWidth, cy - halfHeight, cx + halfWidth, cy + halfHeight);
                bar.invalidate();
                return;
            }
            default:
                bar.setProgress(Math.round(value));
                bar.setStretchThumbPos(bar.getWidth(), bar.getThumb(), bar.getScale(), Integer.MIN_VALUE);
                bar.invalidate();
        }
    }
}
