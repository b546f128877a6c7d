package app.color.theme;

import android.content.Context;
import android.graphics.Color;

/**
 * Turns a text color into the press highlight of a list item: the same hue at 10% opacity, so
 * the item stays readable under it.
 */
public final class ColorAdjuster {
    private static final int HIGHLIGHT_ALPHA = 0x1A;

    private ColorAdjuster() {
    }

    public static int adjust(Context context, int color) {
        return Color.argb(HIGHLIGHT_ALPHA, Color.red(color), Color.green(color), Color.blue(color));
    }
}
