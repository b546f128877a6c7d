package com.torviria.core.utils;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;

/** Wraps a drawable and tints it with {@link #tintColor} when {@link #applyTint()} is called. */
public class TintedDrawable extends DrawableWrapper {

    public ColorStateList tintColor;

    public TintedDrawable(Drawable drawable) {
        super(drawable);
    }

    public void applyTint() {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            drawable.setTintList(tintColor);
        }
    }
}
