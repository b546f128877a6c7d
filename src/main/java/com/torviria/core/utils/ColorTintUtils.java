package com.torviria.core.utils;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

/** Tint helpers of the edit text. */
public final class ColorTintUtils {

    private ColorTintUtils() {
    }

    public static int adjustColorAlpha(int color, float ratio) {
        return WidgetViewUtils.b(color, ratio);
    }

    public static Drawable tintDrawable(Drawable drawable, ColorStateList tint, PorterDuff.Mode mode) {
        return WidgetViewUtils.f0(drawable, tint, mode);
    }

    /** Sets the text colours; null keeps the current ones. */
    public static void setTextColor(TextView view, ColorStateList colors) {
        if (view != null && colors != null) {
            view.setTextColor(colors);
        }
    }
}
