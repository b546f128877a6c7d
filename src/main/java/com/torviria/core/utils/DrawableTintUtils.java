package com.torviria.core.utils;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

/** Tint helper of the preference edit text; see {@link WidgetViewUtils#f0}. */
public final class DrawableTintUtils {

    private DrawableTintUtils() {
    }

    public static Drawable t1(Drawable drawable, ColorStateList tint, PorterDuff.Mode mode) {
        return WidgetViewUtils.f0(drawable, tint, mode);
    }
}
