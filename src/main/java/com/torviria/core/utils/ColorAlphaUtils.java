/*
 * Hands the colour and alpha ratio unchanged to WidgetViewUtils.b.
 */
package com.torviria.core.utils;

/** Colour alpha helper. */
public final class ColorAlphaUtils {

    private ColorAlphaUtils() {
    }

    public static int withAlpha(int color, float ratio) {
        return WidgetViewUtils.b(color, ratio);
    }
}
