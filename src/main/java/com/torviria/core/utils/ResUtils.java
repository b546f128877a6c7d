package com.torviria.core.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

/** Resource lookups of the list items; see {@link z_2}. */
public final class ResUtils {

    private ResUtils() {
    }

    public static int getColor(Context context, int colorRes) {
        return z_2.F(context, colorRes);
    }

    public static int getDimensionPixelSize(Context context, int dimenRes) {
        return z_2.M(context, dimenRes);
    }

    public static Drawable getDrawable(Context context, int drawableRes) {
        return z_2.O(context, drawableRes);
    }

    public static boolean isInvalidResId(int resId) {
        return !z_2.h0(resId);
    }
}
