package com.torviria.core.utils;

import android.content.Context;

/** Dimension lookup; see {@link z_2#M}. */
public final class DimenUtils {

    private DimenUtils() {
    }

    public static int getDimensionPixelSize(Context context, int dimenRes) {
        return z_2.M(context, dimenRes);
    }
}
