/*
 * Hands the context and dimension id to WidgetUtils.M, the same call
 * ByteUtils.getDimensionPixelSize makes.
 */
package com.torviria.core.utils;

import android.content.Context;

/** Dimension lookup; see {@link WidgetUtils#M}. */
public final class DimenUtils {

    private DimenUtils() {
    }

    public static int getDimensionPixelSize(Context context, int dimenRes) {
        return WidgetUtils.M(context, dimenRes);
    }
}
