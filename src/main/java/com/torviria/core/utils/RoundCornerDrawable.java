package com.torviria.core.utils;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A filled rectangle with rounded corners (all four unless {@link #c} picks some), with an
 * optional stroke. Used as the background of list cards and highlights.
 */
public class RoundCornerDrawable extends Drawable {

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private float radius;
    private boolean topLeft = true;
    private boolean topRight = true;
    private boolean bottomLeft = true;
    private boolean bottomRight = true;
    /** Fill colour, stroke colour, stroke width, dash width and dash gap; a() applies them. */
    public int f;
    public int i;
    public int l;
    public int p;
    public int q;

    public RoundCornerDrawable(int radius, int color, int strokeWidth, int strokeColor) {
        this((float) radius, color, strokeWidth, strokeColor);
    }

    public RoundCornerDrawable(float radius, int color, int strokeWidth, int strokeColor) {
        this.radius = radius;
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(color);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setColor(strokeColor);
        this.f = color;
        this.i = strokeColor;
        this.l = strokeWidth;
    }

    /** Applies the fill and stroke fields to the paints; a dash width above 0 dashes the stroke. */
    public void a() {
        fillPaint.setColor(f);
        strokePaint.setColor(i);
        strokePaint.setStrokeWidth(l);
        strokePaint.setPathEffect(p > 0 ? new DashPathEffect(new float[]{p, q}, 0f) : null);
        invalidateSelf();
    }

    /** The fill colour. */
    public void b(int color) {
        this.f = color;
        fillPaint.setColor(color);
        invalidateSelf();
    }

    /** Which corners are rounded. */
    public void c(boolean topLeft, boolean topRight, boolean bottomLeft, boolean bottomRight) {
        this.topLeft = topLeft;
        this.topRight = topRight;
        this.bottomLeft = bottomLeft;
        this.bottomRight = bottomRight;
        invalidateSelf();
    }

    /** The corner radius. */
    public void d(float radius) {
        this.radius = radius;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float tl = topLeft ? radius : 0f;
        float tr = topRight ? radius : 0f;
        float br = bottomRight ? radius : 0f;
        float bl = bottomLeft ? radius : 0f;
        path.reset();
        path.addRoundRect(new RectF(bounds), new float[]{tl, tl, tr, tr, br, br, bl, bl}, Path.Direction.CW);
        canvas.drawPath(path, fillPaint);
        if (strokePaint.getStrokeWidth() > 0) {
            canvas.drawPath(path, strokePaint);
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
        return PixelFormat.TRANSLUCENT;
    }
}
