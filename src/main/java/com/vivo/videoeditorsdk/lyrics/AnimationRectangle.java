package com.vivo.videoeditorsdk.lyrics;

import android.graphics.RectF;

import com.vivo.videoeditorsdk.render.LayerRender;
import com.vivo.videoeditorsdk.render.RenderData;
import com.vivo.videoeditorsdk.render.RenderParam;
import com.vivo.videoeditorsdk.theme.AnimatedValue;

/**
 * A texture drawn in a rectangle of the 720-unit square centred on the screen, with an animated
 * alpha and optionally a mask that slides away as its animated value drops from 1 to 0.
 */
public class AnimationRectangle {
    RectF mRect;
    RenderData mRenderData;
    AnimatedValue mAlpha;
    AnimatedValue mMaskTranslate;
    RenderData mMaskData;

    public AnimationRectangle(RectF rect, RenderData renderData) {
        mRect = rect;
        mRenderData = renderData;
    }

    public void setAlpha(AnimatedValue alpha) {
        mAlpha = alpha;
    }

    public void addMaskTranslate(AnimatedValue maskTranslate, RenderData maskData) {
        mMaskTranslate = maskTranslate;
        mMaskData = maskData;
    }

    /**
     * The square fits the shorter side of the surface.
     */
    public void renderFrame(LayerRender layerRender) {
        float scale = Math.min(layerRender.getSurfaceRatio(), 1.0f) / 360.0f;
        RenderParam param = new RenderParam();
        param.setRectangleBounds(mRect.left * scale, mRect.top * scale, mRect.right * scale, mRect.bottom * scale);
        layerRender.pushColorEffect();
        if (mAlpha != null) {
            layerRender.getColorEffect().setAlpha(mAlpha.getFloatValue(0));
        }
        boolean useMask = mMaskData != null && mMaskTranslate != null;
        if (useMask) {
            layerRender.getRenderMatrix().pushMatrix();
            layerRender.getRenderMatrix().translateMask(1.0f - mMaskTranslate.getFloatValue(0), 0.0f, 0.0f);
        }
        layerRender.drawTexture(param, mRenderData, useMask ? mMaskData : null);
        if (useMask) {
            layerRender.getRenderMatrix().popMatrix();
        }
        layerRender.popColorEffect();
    }
}
