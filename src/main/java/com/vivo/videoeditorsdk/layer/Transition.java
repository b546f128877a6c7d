/*
 * A transition between two clips: renderFrame blends the outgoing and the incoming frame at a time
 * within the transition.
 */
package com.vivo.videoeditorsdk.layer;

import com.vivo.videoeditorsdk.render.LayerRender;
import com.vivo.videoeditorsdk.render.RenderData;

/**
 * 两个片段之间的转场: 把前一片段和后一片段的画面混合绘制
 */
public interface Transition {
    void renderFrame(LayerRender render, RenderData selfRenderData, RenderData nextRenderData, int nTimeInTransition, int nDuration);

    void release();
}
