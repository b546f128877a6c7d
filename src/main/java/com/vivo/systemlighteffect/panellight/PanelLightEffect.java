/*
 * Builds a surface light effect with a blur node and glow uniforms, then adds a child paint layer
 * whose themed shader masks the content beneath it. The effect registers itself as its own
 * listener, so bounds changes arrive in onBoundsChanged, which copies the new position and size
 * onto that mask layer to keep it aligned with the effect.
 */
package com.vivo.systemlighteffect.panellight;

import graphics.BallShader;
import graphics.GlowUniforms;
import graphics.ShaderUniforms;

import android.content.Context;
import android.graphics.BlendMode;
import android.graphics.Paint;

import app.blur.BlurRenderer;
import app.blur.DrawNode;
import app.dalmevik.ShaderUtils;

import com.vivo.systemlighteffect.base.BaseSurfaceLightEffect;

import drawing.paint.PaintLayer;

import listener.LightListener;

import shader.effect.ThemedShader;

public final class PanelLightEffect extends BaseSurfaceLightEffect implements LightListener {
    public final PaintLayer blendLayer;

    public PanelLightEffect(Context context) {
        super(context, 108, 1.0f);
        Paint paint = new Paint();
        initBlurNode();
        GlowUniforms uniforms = glowState.uniforms;
        // The glow uniforms may be absent; self hard light is then simply not enabled.
        if (uniforms != null) {
            BallShader.enableSelfHardLight(uniforms);
        }
        Context effectContext = this.context;
        Paint paint2 = new Paint();
        PaintLayer paintLayer = new PaintLayer(2, paint2);
        ThemedShader themedShader = new ThemedShader(effectContext, 2131755145, 20);
        // f is 0, so red, green and blue all come out as 0 / 255 = 0 and alpha as 255 / 255 = 1,
        // giving the shader an opaque black color value.
        float f = 0;
        float f2 = f / 255.0f;
        float f3 = f / 255.0f;
        float f4 = f / 255.0f;
        ShaderUniforms.setColorValues(themedShader, f2, f3, f4, 255 / 255.0f);
        paint2.setShader(themedShader);
        // DST_IN keeps the pixels already drawn only where this layer's shader has alpha, so the
        // layer acts as a mask rather than adding color.
        paint2.setBlendMode(BlendMode.DST_IN);
        this.blendLayer = paintLayer;
        addChild(this.blendLayer);
        addListener(this);
        setEffectEnv(4000, false, false);
        BlurRenderer lightBlur = renderState.blurRenderer;
        // The horizontal blur value is scaled by 1.32 first; updateEffects runs afterwards so the
        // renderer works with the scaled value.
        ShaderUtils.scale(lightBlur.horizontalState.value, 1.32f);
        lightBlur.updateEffects();
        paint.setBlendMode(BlendMode.SRC_ATOP);
    }

    @Override
    public final void onBoundsChanged(float n, float n2, float n3, float n4) {
        DrawNode drawNode = this.blendLayer;
        // The null check covers a bounds callback that arrives before the final field is assigned
        // in the constructor.
        if (drawNode != null) {
            drawNode.posX = n;
            drawNode.posY = n2;
            drawNode.width = n3;
            drawNode.height = n4;
        }
    }

}
