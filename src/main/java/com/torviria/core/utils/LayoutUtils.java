/*
 * Passes a bottom padding value and a view straight to WidgetViewUtils.R.
 */
package com.torviria.core.utils;

import android.view.View;

/** Padding helper. */
public final class LayoutUtils {

    private LayoutUtils() {
    }

    public static void setBottomPadding(int bottom, View view) {
        WidgetViewUtils.R(bottom, view);
    }
}
