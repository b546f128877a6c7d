package app.res;

import com.vivo.weldezo.R;

public abstract class AdaptStyleable {
    /**
     * System colour indices of the background: 0 night mode, 4 day mode.
     */
    public static final int[] ColorBackground = {
            R.attr.adaptBackground_nightModeColor, R.attr.adaptBackground_slot1,
            R.attr.adaptBackground_slot2, R.attr.adaptBackground_slot3,
            R.attr.adaptBackground_dayModeColor
    };
}
