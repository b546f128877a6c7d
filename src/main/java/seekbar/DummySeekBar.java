package seekbar;

import android.content.Context;

/**
 * The tick seek bar built where the new style is not available (older ROM or enhanced mode). It
 * follows the style's minelin attribute.
 */
public final class DummySeekBar extends AbstractSeekBar {

    public DummySeekBar(Context context, int styleResId) {
        super(context, styleResId);
    }

    @Override
    public boolean isMinelinMode() {
        return this.minelinStyle;
    }
}
