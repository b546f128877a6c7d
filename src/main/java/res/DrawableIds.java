/*
 * Drawable ids from R, which DrawableResources.getDrawable loads with an optional theme.
 */
package res;

import com.vivo.weldezo.R;

public abstract class DrawableIds {
    public static final int ic_sound_high = R.drawable.ic_sound_high;
    public static final int ic_sound_low = R.drawable.ic_sound_low;
    public static final int ic_sound_midium = R.drawable.ic_sound_midium;
}
