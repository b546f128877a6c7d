package com.torviria.core.utils;

import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;

/**
 * A rectangle background whose chosen corners are rounded by {@link #radius}; the corners are
 * applied again whenever the drawable is invalidated. updateStroke applies the stroke fields.
 */
public class RoundRectDrawable extends GradientDrawable {

    public float radius;
    public boolean roundTopLeft = true;
    public boolean roundTopRight = true;
    public boolean roundBottomLeft = true;
    public boolean roundBottomRight = true;
    public ColorStateList strokeColor;
    public int strokeWidth;
    /** A dash width of 0 or less draws a solid stroke. */
    public int dashWidth;
    public int dashGap;

    private boolean applying;

    public RoundRectDrawable() {
        setShape(GradientDrawable.RECTANGLE);
    }

    @Override
    public void setCornerRadius(float radius) {
        this.radius = radius;
        super.setCornerRadius(radius);
    }

    public void updateStroke() {
        setStroke(strokeWidth, strokeColor, dashWidth, dashGap);
    }

    public void setRadius(float radius) {
        this.radius = radius;
        invalidateSelf();
    }

    @Override
    public void invalidateSelf() {
        if (!applying) {
            applying = true;
            float tl = roundTopLeft ? radius : 0f;
            float tr = roundTopRight ? radius : 0f;
            float br = roundBottomRight ? radius : 0f;
            float bl = roundBottomLeft ? radius : 0f;
            setCornerRadii(new float[]{tl, tl, tr, tr, br, br, bl, bl});
            applying = false;
        }
        super.invalidateSelf();
    }
}
