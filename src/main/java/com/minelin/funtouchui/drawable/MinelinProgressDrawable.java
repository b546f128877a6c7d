/*
 * Draws a round-capped circular arc whose sweep follows the drawable level, using a color, stroke
 * width, start angle, inset and alpha that XML inflation can set. Each draw recomputes the arc
 * rectangle from the current bounds and then hands off to drawProgress, which turns a level into a
 * sweep angle. When the level is zero, draw uses maxProgress instead, so the default of 10000
 * shows a full ring. onLevelChange invalidates the drawable so that each level change is redrawn.
 */
package com.minelin.funtouchui.drawable;

import app.ids.AttrIds;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MinelinProgressDrawable extends Drawable {

    public int color = 0;

    public Rect bounds;

    public int maxProgress = 10000;

    public float strokeWidth;

    public float inset;

    public int startAngle = -90;

    public Paint paint;

    public RectF arcRect;

    public float alpha;

    public MinelinProgressDrawable() {
        this(null, null);
    }

    public MinelinProgressDrawable(Drawable.ConstantState state, Resources resources) {
        strokeWidth = 0f;
        alpha = 1f;
        inset = 0f;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        arcRect = new RectF();
        color = Color.LTGRAY;
    }

    @Override
    public final void draw(Canvas canvas) {
        bounds = getBounds();
        // The half stroke and the inset are subtracted so the stroke stays inside the bounds. For
        // example, width 100, stroke 10 and inset 5 give a radius of 40. Only the width is used,
        // so the bounds are assumed to be square.
        float radius = (bounds.width() / 2f) - (strokeWidth / 2f) - inset;
        float cx = bounds.centerX() - radius;
        float cy = bounds.centerY() - radius;
        float cx1 = bounds.centerX() + radius;
        float cy1 = bounds.centerY() + radius;
        arcRect.set(cx, cy, cx1, cy1);

        paint.setStrokeWidth(strokeWidth);
        paint.setColor(color);
        paint.setStrokeCap(Paint.Cap.ROUND);

        final int level = getLevel();

        // Any positive level draws a partial arc. Level 0 falls back to maxProgress, and if
        // maxProgress is zero or negative nothing is drawn.
        if (level > 0) {
            drawProgress(canvas, level);
            return;
        }

        if(maxProgress > 0){
            drawProgress(canvas, maxProgress);
        }
    }

    // The level is mapped onto a full circle using the 0..10000 drawable level range.
    public final void drawProgress(Canvas canvas, int level){
        // For example, level 2500 gives 90 degrees, drawn from startAngle; the default of -90 is
        // the top of the circle.
        final float percent = level * 360f / 10000f;
        paint.setColor(color);
        // This must come after setColor, because setColor replaces the alpha channel. The 0..1
        // alpha field is scaled to 0..255.
        paint.setAlpha((int) (alpha * 255f));
        canvas.drawArc(arcRect, startAngle, percent, false, paint);
    }

    @Override
    public final void setAlpha(int i) {
    }

    @Override
    public final void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public final int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public final void inflate(Resources resources, XmlPullParser xmlPullParser, AttributeSet attributeSet, Resources.Theme theme) throws IOException, XmlPullParserException {
        super.inflate(resources, xmlPullParser, attributeSet, theme);

        int[] iArr = AttrIds.textAttrs;
        // Attributes are read by index into AttrIds.textAttrs, so each index below must match that
        // array's order. A null theme falls back to plain resource attributes.
        TypedArray obtainAttributes = theme == null ? resources.obtainAttributes(attributeSet, iArr) : theme.obtainStyledAttributes(attributeSet, iArr, 0, 0);

        // Attributes absent from the XML keep their current or default values.
        maxProgress = obtainAttributes.getInteger(5, maxProgress);
        color = obtainAttributes.getColor(2, Color.LTGRAY);
        strokeWidth = obtainAttributes.getDimension(0, strokeWidth);
        startAngle = obtainAttributes.getInteger(4, startAngle);
        inset = obtainAttributes.getDimension(3, inset);
        alpha = obtainAttributes.getFloat(1, 1f);
        obtainAttributes.recycle();
    }

    @Override
    public final boolean onLevelChange(int i) {
        // The drawable invalidates itself first, so the new level is redrawn whatever super
        // returns.
        invalidateSelf();
        return super.onLevelChange(i);
    }

}
