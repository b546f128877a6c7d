/*
 * Renders the base effect's children into a layer that is composited with a SRC_IN paint, so they
 * show only where the canvas already has content.
 */
package com.vivo.fastrenderengine.lighteffect;

import android.content.Context;
import android.graphics.BlendMode;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.vivo.systemlighteffect.base.BaseSurfaceLightEffect;

public final class MaskLightEffect extends BaseSurfaceLightEffect {

    public final Paint maskPaint = new Paint();

    public MaskLightEffect(Context context) {
        super(context);
        new Rect();
        new RectF();
        // The SRC_IN mode on the layer paint takes effect at restore, when the whole layer is
        // blended onto what lies beneath it.
        this.maskPaint.setBlendMode(BlendMode.SRC_IN);
    }

    @Override
    public final void draw(Canvas canvas) {
        canvas.saveLayer(0.0f, 0.0f, this.getWidth(), this.getHeight(), this.maskPaint);
        super.draw(canvas);
        canvas.restore();
    }
}
