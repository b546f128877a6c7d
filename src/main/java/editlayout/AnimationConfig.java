/*
 * Mutable holder of animation settings: listeners for the start and end of show and hide,
 * interpolators for enter, exit, alpha and scale, and durations that default to 100 or 150.
 */
package editlayout;

import android.view.animation.Interpolator;

public final class AnimationConfig {
    public SimpleAnimatorListener showStartListener;
    public SimpleAnimatorListener showEndListener;
    public SimpleAnimatorListener hideStartListener;
    public SimpleAnimatorListener hideEndListener;
    public Interpolator enterInterpolator;
    public Interpolator exitInterpolator;
    public Interpolator alphaInterpolator;
    public Interpolator scaleInterpolator;
    public long showDuration = 100;
    public long enterDuration = 150;
    public long exitDuration = 150;
    public long alphaDuration = 100;
    public long hideDuration = 150;
    public long scaleDuration = 150;
}
