/*
 * Draws one ring of light with a ShadowNode whose ThemedShader gets a fixed direction, half angle,
 * size and 0.3 alpha in the constructor. On each frame, onFrame grows the ring layer 100 past
 * every edge of the view and recentres the shader on it. draw opens an offscreen layer with the
 * same 100 margin so that band is kept.
 */
package com.vivo.fastrenderengine.glow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import app.animation6.AnimationEntry;
import app.draw.ShadowNode;
import app.lighteffect.render.FrameListener;
import app.dalmevik.ShaderUtils;
import graphics.GlowUniforms;
import dispatch.EffectHolder;
import shader.effect.ThemedShader;
import light.LightAlphaUtils;

import com.vivo.fastrenderengine.R;
import com.vivo.fastrenderengine.base.SrcInLightEffect;

public final class OuterGlowView extends SrcInLightEffect implements FrameListener {
    /**
     * Field initializers run after super(context, 201) returns, so the inherited context is read
     * only after the base constructor has finished.
     */
    public final ThemedShader ringShader = new ThemedShader(context, R.raw.sa0_shutter_fast_mode_light1, 13);
    public final ShadowNode ringLayer;

    public OuterGlowView(Context context) {
        super(context, 201);
        
        // 476 / 2 is 238 degrees, where cos is about -0.53 and the negated sine about 0.85; these
        // form the direction vector.
        float rotationRadians = (float)Math.toRadians(476 / 2.0F);
        float directionX = (float)Math.cos(rotationRadians);
        float directionY = (float)-Math.sin(rotationRadians);
        GlowUniforms.setDirection(ringShader, directionX, directionY);
        
        float halfAngle = 204 / 2.0F;
        GlowUniforms.setHalfAngle(ringShader, halfAngle);
        
        int size = 30;
        GlowUniforms.setSize(ringShader, size);
        
        Paint paint = new Paint();
        paint.setShader(ringShader);
        ringLayer = new ShadowNode(2 , paint);
        
        float alpha = 0.3F;
        GlowUniforms.setAlpha(ringShader, alpha);
        addChild(ringLayer);
        
        initNodes();
        
        listener = this;
        
        AnimationEntry entry = new AnimationEntry(
                Integer.MAX_VALUE,
                new EffectHolder(20, this)
        );
        addGroup(2000, entry);
    }

    @Override
    public final void draw(Canvas canvas) {
        float left = getLeft() - 100.0F;
        float top = getTop() - 100.0F;
        float right = getRight() + 100.0F;
        float bottom = getBottom() + 100.0F;
        
        canvas.saveLayer(left, top, right, bottom, null, 31);
        super.draw(canvas);
        canvas.restore();
    }

    @Override
    public final void onFrame() {
        // 光环层四周各留出 100 的边距
        float offset = 100.0F * 2.0F;
        // For example, a 300 by 120 view gives a 500 by 320 ring placed at (-100, -100), with the
        // shader centre at (250, 160).
        float currentWidth = width + offset;
        float currentHeight = height + offset;
        
        ringLayer.posX = -100.0F;
        ringLayer.posY = -100.0F;
        ringLayer.width = currentWidth;
        ringLayer.height = currentHeight;
        
        ThemedShader shader = ringShader;
        float centerX = currentWidth / 2.0F;
        float centerY = currentHeight / 2.0F;
        ShaderUtils.setCenter(shader, centerX, centerY);

        // This centre is in ring-local coordinates, which is why the 100 left margin is added.
        float alphaCenterX = getWidth() / 2.0F + 100.0F;
        LightAlphaUtils.setCenterX(shader, alphaCenterX);
        
        updateSize();
    }
}
