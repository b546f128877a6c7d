/*
 * Drawable that makes three RoundCornerUtils.a calls per draw. Two cover the full bounds with
 * radius cornerRadius plus inset, first with primaryPaint and then with secondaryPaint. The third
 * uses primaryPaint over the bounds shrunk by inset on every side, with radius cornerRadius. Its
 * paints and sizes are public fields, and none is assigned in this class.
 */
package app.tips;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public final class RoundedStrokeDrawable extends Drawable {
    public int shadowColor;
    public int shadowAlpha;
    public Paint primaryPaint;
    public Paint secondaryPaint;

    public float cornerRadius;

    public int inset;

    @Override
    public final void draw(Canvas canvas) {
        com.bumptech.glide.FontCallbackAndHelpers.V(canvas);
        Rect bounds = getBounds();
        float cx = (float) bounds.left;
        float cy = (float) bounds.top;
        float cx1 = (float) bounds.right;
        float cy1 = (float) bounds.bottom;
        // Example: cornerRadius 12 and inset 2 on bounds 0,0,100,40. The outer calls use
        // 0,0,100,40 with radius 14, and the inner call uses 2,2,98,38 with radius 12.
        com.torviria.core.utils.RoundCornerUtils.a(canvas, cx, cy, cx1, cy1, this.cornerRadius + ((float) this.inset), this.cornerRadius + ((float) this.inset), this.primaryPaint);
        com.torviria.core.utils.RoundCornerUtils.a(canvas, cx, cy, cx1, cy1, this.cornerRadius + ((float) this.inset), this.cornerRadius + ((float) this.inset), this.secondaryPaint);
        com.torviria.core.utils.RoundCornerUtils.a(canvas, cx + (float) this.inset, cy + (float) this.inset, cx1 - (float) this.inset, cy1 - (float) this.inset, this.cornerRadius, this.cornerRadius, this.primaryPaint);
    }

    @Override
    public final void setAlpha(int alpha) {
    }

    @Override
    public final void setColorFilter(ColorFilter cf) {
    }

    @Override
    public final int getOpacity() {
        return 0;
    }
}
