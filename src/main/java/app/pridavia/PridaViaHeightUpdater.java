/*
 * Drives the tip card's height from a ValueAnimator on every frame, setting it to the target
 * height times the current animated value. Both mode branches run the same code, so mode does not
 * change the result. PridaViaAnimatorListener resets the height to WRAP_CONTENT when the animation
 * stops.
 */
package app.pridavia;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

/**
 * Updaters for {@link PridaViaHelper}.
 */
public final class PridaViaHeightUpdater implements ValueAnimator.AnimatorUpdateListener {

    public final int mode;
    /**
     * Full height in pixels that the animated value scales.
     */
    public final int height;
    public final PridaViaHelper helper;

    public PridaViaHeightUpdater(final PridaViaHelper helper, final int height, final int mode) {
        this.mode = mode;
        this.helper = helper;
        this.height = height;
    }

    @Override
    public final void onAnimationUpdate(final ValueAnimator animation) {
        switch (mode) {
            case 0 -> {
                if (helper.tipCard != null) {
                    // The cast needs the animator to produce Float values, as
                    // ValueAnimator.ofFloat does.
                    final float value = (Float) animation.getAnimatedValue();
                    final ViewGroup.LayoutParams params = helper.tipCard.getLayoutParams();
                    if (params != null) {
                        // The cast truncates: height 300 at value 0.5 gives 150, and at 0.333
                        // gives 99 (99.9 rounded down).
                        params.height = (int) (height * value);
                        helper.tipCard.setLayoutParams(params);
                    }
                }
            }
            default -> {
                if (helper.tipCard != null) {
                    final float value = (Float) animation.getAnimatedValue();
                    final ViewGroup.LayoutParams params = helper.tipCard.getLayoutParams();
                    if (params != null) {
                        params.height = (int) (height * value);
                        helper.tipCard.setLayoutParams(params);
                    }
                }
            }
        }
    }

}
