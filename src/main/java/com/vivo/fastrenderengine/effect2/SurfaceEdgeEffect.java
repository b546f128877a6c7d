/*
 * Surface light effect whose constructor builds its blur node and other nodes and starts the enter
 * animation with a TwsIdentifierProvider. Afterwards it zeroes the enter animator's diffusion
 * width and height scales, but only when enterAnimator is non-null.
 */
package com.vivo.fastrenderengine.effect2;

import android.content.Context;

import com.vivo.systemlighteffect.base.BaseSurfaceLightEffect;

import graphics.WaveUniforms;
import app.callbacks.RippleLightLayer;
import app.tws.TwsIdentifierProvider;

public final class SurfaceEdgeEffect extends BaseSurfaceLightEffect {
    public SurfaceEdgeEffect(Context context) {
        super(context);
        initBlurNode();
        initNodes();
        startEnterAnimation(new TwsIdentifierProvider(this));
        RippleLightLayer rippleLightLayer = this.enterAnimator;
        if (rippleLightLayer != null) {
            WaveUniforms.setDiffusionWidthScale(rippleLightLayer.shader, 0.0f);
            WaveUniforms.setDiffusionHeightScale(this.enterAnimator.shader, 0.0f);
        }
    }
}
