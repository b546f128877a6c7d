package compat;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Drawables of a given context's resources.
 */
public final class ResourceUtils {

    private ResourceUtils() {
    }

    /** The drawable with the context's theme; throws Resources.NotFoundException for a missing id. */
    public static Drawable loadDrawableSafe(Context context, int resId) {
        return context.getResources().getDrawable(resId, context.getTheme());
    }
}
