/*
 * Surface light effect that builds its nodes and starts the enter animation with a RenderHolder,
 * zeroing the enter animator's diffusion scales when one exists. draw renders all inherited
 * content into a full-canvas layer whose DST_OVER paint composites it behind whatever the canvas
 * already holds.
 */
package com.vivo.fastrenderengine.effect2;

import android.content.Context;
import android.graphics.BlendMode;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.vivo.systemlighteffect.base.BaseSurfaceLightEffect;

import app.compat.RenderHolder;
import graphics.WaveUniforms;
import app.callbacks.RippleLightLayer;

public final class SurfaceLayerEffect extends BaseSurfaceLightEffect {
    public final Paint layerPaint;

    public SurfaceLayerEffect(Context context) {
        super(context);
        this.layerPaint = new Paint();
        initBlurNode();
        initNodes();
        startEnterAnimation(new RenderHolder(this));
        RippleLightLayer rippleLightLayer = this.enterAnimator;
        if (rippleLightLayer != null) {
            WaveUniforms.setDiffusionWidthScale(rippleLightLayer.shader, 0.0f);
            WaveUniforms.setDiffusionHeightScale(this.enterAnimator.shader, 0.0f);
        }
        // The paint is only read when draw calls saveLayer, so setting the mode at the end of the
        // constructor still covers every frame.
        this.layerPaint.setBlendMode(BlendMode.DST_OVER);
    }

    @Override
    public final void draw(Canvas canvas) {
        canvas.saveLayer(0.0f, 0.0f, canvas.getWidth(), canvas.getHeight(), this.layerPaint);
        super.draw(canvas);
        canvas.restore();
    }
}
