/*
 * Draws the base effect's children into an offscreen layer bounded by the view's own left, top,
 * right and bottom, and keeps the squircle outline switched on.
 */
package com.vivo.fastrenderengine.generating;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.animation.PathInterpolator;

import com.vivo.fastrenderengine.base.BaseLightEffectImpl;

public final class FadeEffect extends BaseLightEffectImpl {
    public FadeEffect(Context context) {
        super(context);
        new PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f);
        new PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f);
        new PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f);
        new RectF();
        new RectF();
        new RectF();
        new RectF();
        new RectF();
        new RectF();
        new PathInterpolator(0.25f, 0.1f, 0.25f, 1.0f);
    }

    @Override
    public final void setSquircleEnabled(boolean enabled) {
        // The argument is ignored: every call passes true to the base class, so the squircle shape
        // can't be turned off through this method.
        super.setSquircleEnabled(true);
    }

    @Override
    public final void draw(Canvas canvas) {
        canvas.saveLayer(getLeft(), getTop(), getRight(), getBottom(), null);
        super.draw(canvas);
        canvas.restore();
    }
}
