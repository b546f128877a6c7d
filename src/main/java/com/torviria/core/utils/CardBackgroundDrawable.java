/*
 * Draws a rounded rectangle filling the bounds and then, only when strokeWidth is above 0, a
 * stroke inset by half its width so the whole line stays inside the bounds. strokeColor and
 * strokeWidth are public fields read only by updateStroke, so after changing either the caller
 * must call updateStroke and invalidate; the fill colour and radius setters redraw by themselves.
 * Alpha and the colour filter go to both paints.
 */
package com.torviria.core.utils;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/** The rounded card background of the tips card: a fill colour and a stroke. */
public class CardBackgroundDrawable extends Drawable {

    public ColorStateList strokeColor;
    public int strokeWidth;

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float radius;

    public CardBackgroundDrawable(float radius, int cardColor, int strokeColor, int strokeWidth) {
        this.radius = radius;
        this.strokeColor = ColorStateList.valueOf(strokeColor);
        this.strokeWidth = strokeWidth;
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(cardColor);
        strokePaint.setStyle(Paint.Style.STROKE);
        updateStroke();
    }

    /** Applies {@link #strokeColor} and {@link #strokeWidth} to the stroke. */
    public void updateStroke() {
        strokePaint.setStrokeWidth(strokeWidth);
        // A null strokeColor gives a transparent (0) stroke. The drawable's state is read only
        // here, so a later state change shows only after the next updateStroke.
        strokePaint.setColor(strokeColor == null ? 0 : strokeColor.getColorForState(getState(), strokeColor.getDefaultColor()));
    }

    public void setCardColor(int color) {
        fillPaint.setColor(color);
        invalidateSelf();
    }

    public void setRadius(float radius) {
        this.radius = radius;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        // A new RectF each draw, so the inset below never changes the drawable's bounds.
        RectF rect = new RectF(getBounds());
        canvas.drawRoundRect(rect, radius, radius, fillPaint);
        if (strokeWidth > 0) {
            // Paint centres a stroke on its path, so an inset of half the width keeps the outer
            // edge on the bounds.
            float half = strokeWidth / 2f;
            rect.inset(half, half);
            // The radius shrinks by the same half so the stroke follows the fill's curve, clamped
            // at 0; radius 12 with width 4 gives an inset of 2 and a stroke radius of 10.
            canvas.drawRoundRect(rect, Math.max(0f, radius - half), Math.max(0f, radius - half), strokePaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        fillPaint.setAlpha(alpha);
        strokePaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        fillPaint.setColorFilter(colorFilter);
        strokePaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Always translucent, since the rounded corners leave bound pixels unpainted.
        return PixelFormat.TRANSLUCENT;
    }
}
