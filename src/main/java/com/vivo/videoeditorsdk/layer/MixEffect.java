package com.vivo.videoeditorsdk.layer;

import com.vivo.videoeditorsdk.effect.UserTextInfo;
import com.vivo.videoeditorsdk.render.LayerRender;
import com.vivo.videoeditorsdk.render.RenderData;

import java.util.List;

/**
 * A theme package effect that serves both as an overlay effect and as a transition, and may carry
 * user-editable texts.
 */
public abstract class MixEffect implements Effect, Transition {

    /**
     * Renders the effect on its own, without an input frame.
     */
    public abstract int renderFrame(LayerRender render, int nPts, int nDurationMs);

    public abstract float getEffectAspect();

    public abstract int getTextCount();

    public abstract boolean setUserText(int nIndex, String text);

    public abstract void setUserTextRenderData(String key, RenderData renderData);

    public abstract List<UserTextInfo> getUserTextInfos();
}
