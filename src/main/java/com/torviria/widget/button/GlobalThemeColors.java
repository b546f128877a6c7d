package com.torviria.widget.button;

import android.content.Context;
import android.content.res.TypedArray;

import common.AppContextHolder;

/**
 * Colours of the applied global theme for the widgets.
 */
public final class GlobalThemeColors {

    private GlobalThemeColors() {
    }

    /** The theme's secondary (summary) text colour, or 0 when the theme sets none. */
    public static int G() {
        Context context = AppContextHolder.context;
        if (context == null) {
            return 0;
        }
        TypedArray array = context.obtainStyledAttributes(new int[]{android.R.attr.textColorSecondary});
        try {
            return array.getColor(0, 0);
        } finally {
            array.recycle();
        }
    }
}
