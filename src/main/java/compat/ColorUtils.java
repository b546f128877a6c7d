package compat;

import android.content.Context;

/**
 * Colour resources of the current theme.
 */
public final class ColorUtils {

    private ColorUtils() {
    }

    public static int getColor(Context context, int colorRes) {
        return context.getColor(colorRes);
    }
}
