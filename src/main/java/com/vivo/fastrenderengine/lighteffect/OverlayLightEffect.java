/*
 * Builds a looping particle emitter whose particles are shaded by a feathered themed shader and
 * blended onto the scene with OVERLAY at an HDR ratio of 3. Emitter settings depend on the device
 * class: tablets emit fewer, larger, slower and shorter-lived particles than phones. The emitter
 * is added as a child and is driven by a single animation entry in group 4001.
 */
package com.vivo.fastrenderengine.lighteffect;

import shader.effect.ShaderUniforms;
import shader.effect.ThemedShader;

import app.callbacks.EarStatusCallback;
import app.flags.ScreenUtils;
import app.blur.ParticleEmitterNode;
import app.util2.CommonUtils;
import app.animation6.AnimationEntry;

import android.content.Context;
import android.graphics.BlendMode;
import android.graphics.Paint;

import com.vivo.systemlighteffect.base.BaseSurfaceLightEffect;

public final class OverlayLightEffect extends BaseSurfaceLightEffect {
    public final ParticleEmitterNode overlayNode;
    public long lastUpdateTime = 0;

    public OverlayLightEffect(Context context) {
        super(context);
        // The second argument of Integer.MAX_VALUE gives this entry no practical end.
        AnimationEntry overlayAnimation = new AnimationEntry(0, Integer.MAX_VALUE, new EarStatusCallback(0, this));
        boolean isTablet = ScreenUtils.isTabletDevice();
        ThemedShader overlayShader = new ThemedShader(this.context, 4);
        ShaderUniforms.setFeather(overlayShader, 0.90f);
        Paint overlayPaint = new Paint();
        overlayPaint.setBlendMode(BlendMode.OVERLAY);
        CommonUtils.setPaintHdrInfo(overlayPaint, true, 3.00f);
        overlayPaint.setShader(overlayShader);

        this.overlayNode = new ParticleEmitterNode(overlayPaint);
        ParticleEmitterNode emitterNode = this.overlayNode;
        emitterNode.duration = 2.00f;
        emitterNode.loop = true;
        emitterNode.emitRate = (isTablet ? 5 : 80);
        emitterNode.maxParticles = 500;
        emitterNode.particleLife = (isTablet ? 20.00f : 40.00f);
        emitterNode.emitterShape = 1;
        emitterNode.minSpeed = (isTablet ? 1.00f : 2.00f);
        emitterNode.speedVariance = (isTablet ? 1.00f : 2.00f);
        emitterNode.positionMode = 1;
        emitterNode.setScaleRange((isTablet ? 4.00f : 2.00f), (isTablet ? 4.00f : 2.00f));
        emitterNode.linearInterpolation = true;
        emitterNode.setRotationRange(1.00f);
        emitterNode.setDefaultFade();
        // Tablets pass identical values for start and end, so particle colour stays fixed over a
        // particle's life. Phones change only the fourth value, from 1.00 to 0.00, and keep the
        // 0.70 spread on the other three.
        if(isTablet) {
            emitterNode.setStartColorRange(1.00f, 1.00f, 1.00f, 0.30f, 0.0f, 0.0f, 0.0f);
            emitterNode.setEndColorRange(1.00f, 1.00f, 1.00f, 0.30f, 0.0f, 0.0f, 0.0f);
        } else {
            emitterNode.setStartColorRange(0.30f, 0.30f, 0.30f, 1.00f, 0.70f, 0.70f, 0.70f);
            emitterNode.setEndColorRange(0.30f, 0.30f, 0.30f, 0.00f, 0.70f, 0.70f, 0.70f);
        }
        addChild(this.overlayNode);
        addGroup(4001, overlayAnimation);
    }
}
