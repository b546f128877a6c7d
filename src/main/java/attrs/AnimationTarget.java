package attrs;

import com.vivo.weldezo.R;

public abstract class AnimationTarget {
    /**
     * Rounded corners of AdaptLinearLayout, read by index: 0 radius, 1 radius type, 2 radius level.
     */
    public static final int[] ROUND_RECT_ATTRS = {R.attr.adaptRound_radius, R.attr.adaptRound_radiusType, R.attr.adaptRound_radiusLevel};
    /**
     * Width cap of AdaptLinearLayout: 0 max width.
     */
    public static final int[] ANIMATION_TARGET = {R.attr.adaptTarget_maxWidth};
}
