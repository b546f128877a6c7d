/*
 * Abstract light effect that uses a BallColorShaderHelper as a padded mask layer and keeps an
 * optional ripple layer sized around the view. initNodes must run before updateSize, because it
 * sets the helper padding that updateSize reads. updateBlur advances the helper's shader by one
 * frame when a renderer exists.
 */
package com.vivo.fastrenderengine.base;

import android.content.Context;
import android.graphics.BlendMode;
import android.graphics.Paint;

import graphics.BallShader;
import graphics.WaveUniforms;
import ball.shader.BallColorShaderHelper;
import app.callbacks.RippleLightLayer;
import app.blur.BlurNode;

/**
 * Light effect whose mask node is drawn in SRC_IN mode and padded by {@link #radius} on every side.
 */
public abstract class SrcInLightEffect extends BaseLightEffectImpl {
    public final BallColorShaderHelper nodeHelper;
    public BlurNode maskNode = null;
    public RippleLightLayer blurNode;
    public final float radius;

    public SrcInLightEffect(Context context, int patternId) {
        super(context);
        this.colorMode = patternId;
        intensity = 1.0f;
        radius = 200f;
        nodeHelper = new BallColorShaderHelper(context, patternId, 1.0f);
    }

    /**
     * With radius 200 the mask layer's origin moves to (-200, -200), matching the padding handed
     * to the helper.
     */
    public final void initNodes() {
        nodeHelper.init();
        nodeHelper.padding = radius;
        nodeHelper.iconMode = true;
        maskNode = nodeHelper.ballView;
        float left = -radius;
        BlendMode mode = BlendMode.SRC_IN;
        // An existing saveLayerPaint is reused, and only its blend mode is replaced.
        if (maskNode.saveLayerPaint == null) {
            maskNode.saveLayerPaint = new Paint();
        }
        maskNode.saveLayerPaint.setBlendMode(mode);
        maskNode.layerLeft = left;
        maskNode.layerTop = left;
        addChild(maskNode);
    }

    public final void updateBlur() {
        BallShader shader = nodeHelper.renderer;
        if (shader != null) {
            shader.advanceFrame();
        }
    }

    /**
     * Example: padding 200 and a 300 x 100 view at (50, 40) place blurNode at (-150, -160) with
     * size 700 x 500, and its shader gets diffusion position (200, 200) and size 300 x 100.
     * Nothing here assigns blurNode, so that block runs only after a subclass sets it.
     */
    public final void updateSize() {
        float posX = getLeft();
        float posY = getTop();
        nodeHelper.updateSize(posX, posY, getWidth(), getHeight(), screenWidth, screenHeight);

        if (blurNode != null) {
            // the layer extends past the view by the padding on every side
            float padding = nodeHelper.padding;
            float w = padding * 2;
            float dw = w + getWidth();
            float dh = w + getHeight();
            WaveUniforms.setDiffusionPos(blurNode.shader, padding, padding);
            WaveUniforms.setDiffusionSize(blurNode.shader, getWidth(), getHeight());
            blurNode.posX = getLeft() - padding;
            blurNode.posY = getTop() - padding;
            blurNode.width = dw;
            blurNode.height = dh;
        }
    }
}
