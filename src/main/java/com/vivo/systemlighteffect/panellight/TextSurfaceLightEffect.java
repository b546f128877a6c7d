/*
 * Renders the text glow effect for panel keys inside a layer composited back with SRC_IN, then
 * lays a translucent overlay rectangle across the content. As a TextBoundsListener it recomputes
 * the glow shader's stride and translation whenever the text bounds change. The overlay colour and
 * blend mode come from setOverlayMode, which is set to the unselected state at construction.
 */
package com.vivo.systemlighteffect.panellight;

import android.content.Context;
import android.graphics.BlendMode;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.vivo.systemlighteffect.base.BaseSurfaceLightEffect;

import shader.TextGlowShader;

import text.TextBoundsListener;

import util.Logger;

/**
 * @Description 文字微光 面板按键专用组件
 */
public class TextSurfaceLightEffect extends BaseSurfaceLightEffect implements TextBoundsListener {

    private float blurRadius = 4.0f;
    private float scaleRatio = 1.0f;
    private float textWidth;
    private final Paint overlayPaint = new Paint();
    private final Paint layerPaint = new Paint();
    private boolean overlayEnabled = false;

    public TextSurfaceLightEffect(Context context) {
        super(context, 101, 1f);
        setupSurface();
        overlayPaint.setStyle(Paint.Style.FILL);
        // The overlay and blur radius are set before setupContent; the glow scale and offset of
        // 1.5 are applied only if textShader exists by the time they run.
        setOverlayMode(overlayEnabled);
        setBlurRadius(blurRadius);
        setupContent();
        layerPaint.setBlendMode(BlendMode.SRC_IN);
        setTextBoundsListener(this);
        applyGlowScale(1.5f);
        applyGlowOffset(1.5f);
    }

    private void applyGlowScale(float factor) {
        TextGlowShader res = textShader;
        if (res != null) {
            res.setGlowScale(factor);
        }
    }

    private void applyGlowOffset(float factor) {
        TextGlowShader res = textShader;
        if (res != null) {
            res.setGlowOffset(factor);
        }
    }

    @Override
    public void onTextBoundsChanged(float x, float y, float width, float height) {
        textWidth = width;
        // Uses the stored ratio of 1.0, so only the stride changes with width, and the translation
        // stays at -glowInset on both axes.
        updateScaleRatio(width, scaleRatio);
    }

    @Override
    public void onTextAlphaChanged(int srcAlpha) {
        // 未使用
    }

    /**
     * 设置缩放比例（中心点不变）
     * @param newScaleRatio 缩放比例，1.0f表示不缩放，小于1放大，大于1缩小
     */
    private void updateScaleRatio(float width, float newScaleRatio) {
        Logger.debug("TextSurfaceLightEffect", "[setScaleRatio] width:" + width + ", scaleRatio:" + newScaleRatio);
        if (textShader != null) {
            // Stride = glowWidth / (ratio * width). For ratio 1.2 and width 100, dx = 0.2 * 100 /
            // 2 = 10, so the translation becomes (10 - glowInset, -glowInset).
            float newStride = getGlowWidth() / (newScaleRatio * width);
            textShader.setStride(newStride);
            float dx = (newScaleRatio - 1.0f) * width / 2;
            float dy = glowInset;
            textShader.setTranslate(-dy + dx, -dy);
        }
    }

    private void setOverlayMode(boolean isSelected) {
        if (isSelected) {
            overlayPaint.setBlendMode(null);
            overlayPaint.setColor(0x339D9D9D);
            overlayPaint.setBlendMode(BlendMode.OVERLAY);
        } else {
            overlayPaint.setColor(0x0FFFFFFF);
            overlayPaint.setBlendMode(null);
            overlayPaint.setBlendMode(BlendMode.DARKEN);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.saveLayer(0, 0, getContentWidth(), getContentHeight(), layerPaint);
        super.draw(canvas);
        // The overlay is drawn after the effect inside the layer, so it blends with the effect
        // before the layer's SRC_IN composite.
        canvas.drawRect(0, 0, getContentWidth(), getContentHeight(), overlayPaint);
        canvas.restore();
    }
}
