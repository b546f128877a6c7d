/*
 * Draws the inherited surface effect and then an icon bitmap into a layer that is composited back
 * with SRC_IN, so the combined result shows only where the canvas below already has alpha.
 * onSizeChanged fits the icon to the content area, and draw reads the bitmap field once into a
 * local.
 */
package com.vivo.systemlighteffect.panellight;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlendMode;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.vivo.systemlighteffect.base.BaseSurfaceLightEffect;

public class SimpleIconSurfaceLightEffect extends BaseSurfaceLightEffect {

    private final Paint maskPaint = new Paint();
    private final Rect srcRect = new Rect();
    private final RectF dstRect = new RectF();
    private Bitmap icon;

    public SimpleIconSurfaceLightEffect(Context context) {
        super(context);
        maskPaint.setBlendMode(BlendMode.SRC_IN);
    }

    @Override
    public void draw(Canvas canvas) {
        // restore composites this layer through maskPaint; until then super.draw and the icon draw
        // normally inside it.
        canvas.saveLayer(0, 0, getWidth(), getHeight(), maskPaint);
        super.draw(canvas);
        Bitmap localIcon = icon;
        if (localIcon != null) {
            canvas.drawBitmap(localIcon, srcRect, dstRect, null);
        }
        canvas.restore();
    }

    @Override
    public void onSizeChanged(int contentWidth, int contentHeight, int geometryWidth, int geometryHeight) {
        super.onSizeChanged(contentWidth, contentHeight, geometryWidth, geometryHeight);

        // With a zero size or no icon, both rectangles keep their previous values.
        if (contentWidth > 0 && contentHeight > 0 && icon != null) {
            int iconWidth = icon.getWidth();
            int iconHeight = icon.getHeight();
            // When the content is smaller than the icon in both directions, a centred region is
            // drawn 1:1; icon 100x80 and content 60x40 give source (20, 20, 80, 60). In every
            // other case the whole icon is scaled into the content.
            if (contentWidth < iconWidth && contentHeight < iconHeight) {
                int x = (iconWidth - contentWidth) / 2;
                int y = (iconHeight - contentHeight) / 2;
                srcRect.set(x, y, x + contentWidth, y + contentHeight);
            } else {
                srcRect.set(0, 0, iconWidth, iconHeight);
            }
            dstRect.set(0, 0, contentWidth, contentHeight);
        }
    }
}
