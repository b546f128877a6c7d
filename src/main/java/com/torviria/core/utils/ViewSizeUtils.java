package com.torviria.core.utils;

import android.view.View;

/** View size helper. */
public final class ViewSizeUtils {

    private ViewSizeUtils() {
    }

    /** Measured width and height. */
    public static int[] getViewSize(View view) {
        return WidgetViewUtils.o(view);
    }
}
