/*
 * Hands the view and radius unchanged to ThemeUtils.setCornerRadius.
 */
package com.torviria.core.utils;

import android.view.View;

/** Corner helper; see {@link ThemeUtils#setCornerRadius}. */
public final class CornerUtils {

    private CornerUtils() {
    }

    public static void setCornerRadius(View view, float radius) {
        ThemeUtils.setCornerRadius(view, radius);
    }
}
