package res;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public abstract class DrawableResources {
    /**
     * Loads a drawable resource, styled for the given theme (or none when it is null).
     */
    public static Drawable getDrawable(Resources resources, int id, Resources.Theme theme) {
        return resources.getDrawable(id, theme);
    }
}
