/*
 * Forwards resource ids to WidgetUtils lookups for a colour, a pixel dimension and a drawable.
 */
package com.torviria.core.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

/** Resource lookups of the list items; see {@link WidgetUtils}. */
public final class ResUtils {

    private ResUtils() {
    }

    public static int getColor(Context context, int colorRes) {
        return WidgetUtils.F(context, colorRes);
    }

    public static int getDimensionPixelSize(Context context, int dimenRes) {
        return WidgetUtils.M(context, dimenRes);
    }

    public static Drawable getDrawable(Context context, int drawableRes) {
        return WidgetUtils.O(context, drawableRes);
    }

    /**
     * Negates WidgetUtils.h0, so the result is true exactly when h0 returns false for the id.
     */
    public static boolean isInvalidResId(int resId) {
        return !WidgetUtils.h0(resId);
    }
}
