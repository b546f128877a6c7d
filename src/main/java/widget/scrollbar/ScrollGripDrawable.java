/*
 * Thumb drawable painted as its gradient shape with a grip drawn on top: an upward chevron near
 * the top edge, a downward chevron near the bottom edge and two horizontal lines around the
 * vertical center, all with strokePaint. The paint and both paths are fields that must be set
 * before draw, and the paths are reset and rebuilt on each draw to follow the current bounds.
 * setAlpha applies the same alpha to the fill and to the strokes so the whole grip fades together.
 */
package widget.scrollbar;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;

public final class ScrollGripDrawable extends GradientDrawable {
    public Paint strokePaint;
    public int inset;
    public int arrowSize;
    public int arrowOffset;
    /**
     * Gap between the two center lines, halved above and below the midpoint.
     */
    public int lineWidth;
    public Path topArrow;
    public Path bottomArrow;

    @Override // android.graphics.drawable.GradientDrawable, android.graphics.drawable.Drawable
    public final void draw(Canvas canvas) {
        int lineWidth = this.lineWidth;
        Paint paint = this.strokePaint;
        int arrowOffset = this.arrowOffset;
        Path p2 = this.bottomArrow;
        Path p1 = this.topArrow;
        int arrowSize = this.arrowSize;
        int inset = this.inset;
        super.draw(canvas);
        Rect bounds = getBounds();
        int width = bounds.width();
        int height = bounds.height();
        // An empty bound leaves only the background; the grip is skipped.
        if (width == 0 || height == 0) {
            return;
        }
        // Upward chevron near the top edge
        p1.reset();
        p1.moveTo(bounds.left + inset, bounds.top + arrowOffset + arrowSize);
        // The apex sits arrowSize below the top and the ends arrowOffset lower, so the chevron
        // points up; inset keeps its ends off the side edges.
        p1.lineTo(bounds.left + (width / 2), bounds.top + arrowSize);
        p1.lineTo((bounds.left + width) - inset, bounds.top + arrowOffset + arrowSize);
        canvas.drawPath(p1, paint);
        // Downward chevron near the bottom edge
        p2.reset();
        p2.moveTo(bounds.left + inset, (bounds.bottom - arrowOffset) - arrowSize);
        p2.lineTo(bounds.left + (width / 2), bounds.bottom - arrowSize);
        p2.lineTo((bounds.left + width) - inset, (bounds.bottom - arrowOffset) - arrowSize);
        canvas.drawPath(p2, paint);
        // Two grip lines around the vertical center
        canvas.drawLine(bounds.left + inset, (bounds.top + (height / 2)) - (lineWidth / 2), (bounds.left + width) - inset, (bounds.top + (height / 2)) - (lineWidth / 2), paint);
        canvas.drawLine(bounds.left + inset, bounds.top + (height / 2) + (lineWidth / 2), (bounds.left + width) - inset, bounds.top + (height / 2) + (lineWidth / 2), paint);
    }

    @Override // android.graphics.drawable.GradientDrawable, android.graphics.drawable.Drawable
    public final void setAlpha(int alpha) {
        super.setAlpha(alpha);
        // The stroke paint is separate from the gradient's own paint, so it needs the alpha too or
        // the grip would stay opaque while the thumb fades.
        this.strokePaint.setAlpha(alpha);
    }
}
