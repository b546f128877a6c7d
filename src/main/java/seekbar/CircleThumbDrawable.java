/*
 * Paints a stroked ring around a filled circle, both centred at (radius, radius), with an
 * intrinsic size of 2 * radius square. setStyle sets both colors and the geometry and always
 * invalidates. setSizeAndStroke changes only the geometry and invalidates on request. strokePaint
 * and fillPaint are public and are not created here. draw and setStyle use them without null
 * checks.
 */
package seekbar;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

// Ring with a filled inner circle
public final class CircleThumbDrawable extends Drawable {

    public int strokeColor;
    public int fillColor;

    public float radius;
    public float strokeWidth;

    public Paint strokePaint;
    public Paint fillPaint;

	// Method to update geometry
    public final void setSizeAndStroke(float newRadius, float newStrokeWidth, boolean invalidate) {
        // Unchanged geometry returns early, and so does a missing strokePaint. In both cases
        // radius and strokeWidth stay as they were.
        if (radius == newRadius && strokeWidth == newStrokeWidth) return;
        if (strokePaint == null) return;

        radius = newRadius;
        strokeWidth = newStrokeWidth;
        strokePaint.setStrokeWidth(newRadius - newStrokeWidth);
        if (invalidate) {
            invalidateSelf();
        }
    }
	// Method to apply border and fill
    public final void setStyle(float newRadius, float newStrokeWidth, int newStroke, int newFill) {
        if (strokeColor != newStroke || fillColor != newFill) {
            strokeColor = newStroke;
            fillColor = newFill;
            strokePaint.setColor(newStroke);
            fillPaint.setColor(fillColor);
        }
        // Geometry is applied without its own invalidate because the next line invalidates once in
        // every case, even when nothing changed.
        setSizeAndStroke(newRadius, newStrokeWidth, false);
        invalidateSelf();
    }

    /**
     * Example: radius 12 and strokeWidth 4 give a ring 8 px wide centred 8 px out, covering 4 to
     * 12. The fill circle has radius 4, so the ring meets it exactly.
     */
    @Override
    public final void draw(Canvas canvas) {
        // Draw stroke
        canvas.drawCircle(radius, radius, radius - (radius - strokeWidth) / 2, strokePaint);
        // Remplissage
        canvas.drawCircle(radius, radius, strokeWidth, fillPaint);
    }
	
	@Override
	public final int getIntrinsicHeight() {
        // Diamètre = 2 * radius
        return (int) (2 * radius);
    }
	
	@Override
	public final int getIntrinsicWidth() {
        // Diamètre = 2 * radius
        return (int) (2 * radius);
    }
	
	@Override
	public final int getOpacity() {
		// 0 is PixelFormat.UNKNOWN, so no opacity is promised to callers.
		return 0;
	}
	
	@Override
	public final void setAlpha(int alpha) {
        if (strokePaint != null) {
            strokePaint.setAlpha(alpha);
        }
        if (fillPaint != null) {
            fillPaint.setAlpha(alpha);
        }
    }

    @Override
    public final void setColorFilter(ColorFilter colorFilter) {
        if (strokePaint != null) {
            strokePaint.setColorFilter(colorFilter);
        }
        if (fillPaint != null) {
            fillPaint.setColorFilter(colorFilter);
        }
    }

}
