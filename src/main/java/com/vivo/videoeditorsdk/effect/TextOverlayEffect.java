package com.vivo.videoeditorsdk.effect;

import com.vivo.videoeditorsdk.layer.TransformParameters;
import com.vivo.videoeditorsdk.render.LayerRender;
import com.vivo.videoeditorsdk.render.RenderData;

import java.util.List;

/**
 * A theme package effect that draws user-editable texts over the frame. The owning text layer
 * sets the transform and border flag before each render.
 */
public abstract class TextOverlayEffect {
    protected TransformParameters mTransformParam;
    protected boolean isShowTextBorder = false;

    public void setTransformParameters(TransformParameters transform) {
        this.mTransformParam = transform;
    }

    public void setShowTextBorder(boolean showTextBorder) {
        this.isShowTextBorder = showTextBorder;
    }

    public abstract float getEffectAspect();

    public abstract int getTextCount();

    public abstract List<UserTextInfo> getUserTextInfos();

    public abstract void release();

    /**
     * Draws the texts at nPts of an effect lasting nDurationMs, shown for nShowDurationMs.
     */
    public abstract int renderFrame(LayerRender render, int nPts, int nDurationMs, int nShowDurationMs);

    public abstract boolean setUserText(int nIndex, String text);

    public abstract void setUserTextRenderData(String key, RenderData renderData);
}
