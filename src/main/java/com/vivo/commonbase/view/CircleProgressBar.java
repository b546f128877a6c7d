/*
 * setProgress stores a value clamped to 0..100 and invalidates only when it changes, and
 * setProgressColor repaints the done arc in a new color. onDraw fits the largest square that lies
 * centered inside the padding, then strokes the full ring and the done arc on the same oval, with
 * both paints using the same stroke width. The public progressAnimator and progress fields sit
 * beside these methods, so an animator or a caller can drive or read the value.
 */
package com.vivo.commonbase.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round download progress: a faint full ring with the done part (0..100) drawn over it,
 * clockwise from the top.
 */
public class CircleProgressBar extends View {
    private static final int MAX = 100;

    public ObjectAnimator progressAnimator;
    public int progress;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The stroke is 2 dp in pixels, e.g. 6 px at density 3.0.
        float stroke = 2 * getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(stroke);
        ringPaint.setColor(Color.argb(0x26, 0, 0, 0));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.BLACK);
    }

    public int getProgress() {
        return this.progress;
    }

    /**
     * Values outside 0..100 are clamped. Also the setter that the "progress" animator calls.
     */
    public void setProgress(int value) {
        int clamped = Math.max(0, Math.min(MAX, value));
        // Equal values are skipped to avoid needless redraws; e.g. 150 stores 100, and a second
        // call with 150 does nothing.
        if (clamped != this.progress) {
            this.progress = clamped;
            invalidate();
        }
    }

    public void setProgressColor(int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A stroke is centered on its path, so the oval is inset by half the stroke to keep the
        // ring inside the square.
        float half = progressPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        // This centers the square in the padded area; e.g. width 120, height 80 and no padding
        // give size 80, left 20 and top 0.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        oval.set(left + half, top + half, left + size - half, top + size - half);
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        // -90 degrees is 12 o'clock, and the sweep is progress/100 of a turn; e.g. 25 gives a
        // 90-degree clockwise arc.
        canvas.drawArc(oval, -90, 360f * progress / MAX, false, progressPaint);
    }
}
