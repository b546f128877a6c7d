/*
 * Draws the back arrow as a stroked chevron. The path is built once, lazily, from the padded
 * bounds and reused on later draws. The paint comes from whoever owns the view, not from this
 * class.
 */
package com.vivo.ic.multiwebview.immersive;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

public final class BackIconView extends View {

    public Path path = null;
    public Paint paint;

    public BackIconView(Context context) {
        super(context);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawColor(Color.TRANSPARENT);

        // The path is built only once the view has a width, so a draw before layout paints
        // nothing. It is never rebuilt, so later size or padding changes keep the first shape.
        if (path == null && getWidth() > 0) {
            final int cy = (getPaddingTop() + getHeight() - getPaddingBottom()) / 2;
            final int left = getPaddingLeft();
            final int right = getWidth() - getPaddingRight();
            final int topWidthPadding = getPaddingTop();
            final int bottomWidthPadding = getHeight() - getPaddingBottom();
            path = new Path();
            // The stroke runs from the top-right of the padded area to the left edge at its
            // vertical centre, then to the bottom-right.
            path.moveTo(right, topWidthPadding);
            path.lineTo(left, cy);
            path.lineTo(right, bottomWidthPadding);
        }

        if (path != null) {
            canvas.drawPath(path, paint);
        }
    }
}
