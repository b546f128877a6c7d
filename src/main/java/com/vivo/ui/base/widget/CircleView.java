/*
 * Draws a circle centered in the view, with a radius of half the smaller side. It is either a
 * filled disc in one color, or a ring in the stroke color around an inner disc in another color.
 * The look is read once from XML attributes. onMeasure and onSizeChanged keep radius current, and
 * onDraw only reads it.
 */
package com.vivo.ui.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CircleView extends View {
    public float radius;
    public final Paint paint;
    public final float strokeWidth;
    public final int color;
    public final int innerColor;
    public final int style;

    public CircleView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, -1);
        // Attribute indexes: 3 is style (default 1, filled), 1 is color (default white), 2 is
        // stroke width (default 1 px), and 0 is inner color (default 0, fully transparent).
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, ui.Styleable.CircleView);
        this.style = obtainStyledAttributes.getInt(3, 1);
        this.color = obtainStyledAttributes.getColor(1, Color.WHITE);
        this.strokeWidth = obtainStyledAttributes.getDimension(2, 1.0f);
        this.innerColor = obtainStyledAttributes.getColor(0, 0);
        obtainStyledAttributes.recycle();
        // Flag 1 turns on anti-aliasing.
        this.paint = new Paint(1);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.paint.setColor(color);
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();

        if (style == 1) {
            this.paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(measuredWidth / 2.0f, measuredHeight / 2.0f, this.radius, this.paint);
        } else {
            this.paint.setStyle(Paint.Style.STROKE);
            this.paint.setStrokeWidth(strokeWidth);
            // A stroke is centered on its path, so drawing at the radius minus half the stroke
            // keeps the ring's outer edge on radius: radius 15 with stroke 2 draws at 14 and
            // reaches 15.
            canvas.drawCircle(measuredWidth / 2.0f, measuredHeight / 2.0f, this.radius - (strokeWidth / 2.0f), this.paint);
            this.paint.setStyle(Paint.Style.FILL);
            this.paint.setColor(innerColor);
            // The inner disc ends where the ring's inner edge begins, at 13 in the same example.
            canvas.drawCircle(measuredWidth / 2.0f, measuredHeight / 2.0f, this.radius - strokeWidth, this.paint);
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // Using the smaller side keeps the circle inside a view that is not square: 40x30 gives
        // radius 15.
        radius = Math.min(width, height) / 2.0f;
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Recomputed here too, so a size change redraws with the new radius.
        radius = Math.min(w, h) / 2.0f;
        invalidate();
    }
}
