/*
 * Draws a glow-shaded light node that masks the panel button's surface effect. The node's paint
 * uses DST_IN with a MoonGlowShader, and draw wraps the inherited drawing in a layer sized to that
 * node, so the masking stays inside it. Each size change resizes the node and pushes the
 * resolution and the fixed angle, intensity and scale into the shader.
 */
package com.vivo.systemlighteffect.panellight;

import android.content.Context;
import android.graphics.BlendMode;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.vivo.systemlighteffect.base.BaseSurfaceLightEffect;

import shader.MoonGlowShader;

import render.RenderNodes;

/**
 * @Description 月球微光的面板按键光效组件
 */
public class MoonButtonSurfaceLightEffect extends BaseSurfaceLightEffect {
    //初始角度
    private float angle = 225;
    //增强系数
    private float intensity = 0.8f;
    //缩放比例
    private float scale = 1.1f;
    private MoonGlowShader glowShader;
    private RenderNodes.RenderNode lightNode;
    private Paint paint;

    public MoonButtonSurfaceLightEffect(Context context) {
        super(context);
        setupSurface();
        initEffect(context);
    }

    private void initEffect(Context context) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        // With DST_IN, pixels already in the layer are kept only where the glow shader's output
        // has alpha, scaled by that alpha, so the shader acts as a mask rather than adding colour.
        paint.setBlendMode(BlendMode.DST_IN);
        glowShader = new MoonGlowShader(context);
        paint.setShader(glowShader);
        lightNode = new RenderNodes.RenderNode(paint);
        addNode(lightNode);
    }


    @Override
    public void draw(Canvas canvas) {
        if (lightNode != null) {
            // The layer bounds the DST_IN masking to the node's area instead of letting it act on
            // whatever the canvas already holds.
            canvas.saveLayer(0, 0, lightNode.getWidth(), lightNode.getHeight(), null);
        }
        super.draw(canvas);
        if (lightNode != null) {
            canvas.restore();
        }
    }


    @Override
    public void onSizeChanged(int i, int i1, int i2, int i3) {
        super.onSizeChanged(i, i1, i2, i3);
        if (lightNode != null) {
            lightNode.setSize(i, i1);
        }
        if (glowShader != null) {
            // The angle, intensity and scale are re-sent on every resize, right after the
            // resolution, so the shader holds the same settings at each new size.
            glowShader.setResolution(i, i1);
            glowShader.setAngle(angle);
            glowShader.setIntensity(intensity);
            glowShader.setScale(scale);
        }
    }
}
