/*
 * Draws the base effect's children into an offscreen layer sized to the view's bounds, then
 * restores it so the layer is composited back in one step.
 */
package com.vivo.fastrenderengine.glow2;

import android.content.Context;
import android.graphics.Canvas;

import com.vivo.fastrenderengine.base.BaseLightEffectImpl;

public final class SaveLayerEffect extends BaseLightEffectImpl {
    public SaveLayerEffect(Context context) {
        super(context);
    }

    @Override
    public final void draw(Canvas canvas) {
        canvas.saveLayer(getLeft(), getTop(), getRight(), getBottom(),null);
        super.draw(canvas);
        canvas.restore();
    }
}
