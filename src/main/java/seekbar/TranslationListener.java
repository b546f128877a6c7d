package seekbar;

import anim.AnimationUpdateListener;
import anim.AnimationValue;

/**
 * Settles a released stretch. The spring runs from 0 to 1; the stretch width and the progress
 * layer height are those at release, and shrink back as the value grows.
 */
public final class TranslationListener implements AnimationUpdateListener {
    public final BaseSeekBar seekBar;
    public final int stretchWidth;
    public final int startHeight;

    public TranslationListener(BaseSeekBar seekBar, int stretchWidth, int startHeight) {
        this.seekBar = seekBar;
        this.stretchWidth = stretchWidth;
        this.startHeight = startHeight;
    }

    @Override
    public void onAnimationUpdate(AnimationValue animation, float value, float velocity) {
        BaseSeekBar bar = this.seekBar;
        int remaining = (int) (this.stretchWidth * (1.0f - value));
        // The sizes go back the same way as the restore animation: track to minHeightPx, thumb to
        // thumbMaxSize, from the sizes captured at release.
        bar.trackHeight = (int) (bar.stretchStartWidth + value * (bar.minHeightPx - bar.stretchStartWidth));
        bar.thumbWidth = (int) (bar.stretchStartHeight + value * (bar.thumbMaxSize - bar.stretchStartHeight));
        if (bar.stretchFromStart) {
            bar.setProgressLayerHeight((int) (this.startHeight + value * (bar.progressHeight - this.startHeight)));
            bar.updateStretchOffset(remaining, 0);
        } else {
            bar.updateStretchOffset(0, remaining);
        }
        bar.invalidate();
    }
}
