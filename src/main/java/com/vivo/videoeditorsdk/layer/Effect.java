/*
 * Per-clip effect: renderFrame draws over a clip frame at a time inside the effect, and release
 * frees it.
 */
package com.vivo.videoeditorsdk.layer;

import com.vivo.videoeditorsdk.render.LayerRender;
import com.vivo.videoeditorsdk.render.RenderData;

/**
 * 片段特效: 在片段画面上绘制, 返回 0 表示成功
 */
public interface Effect {
    int renderFrame(LayerRender render, RenderData frameData, int nTimeInEffect, int nDuration);

    void release();
}
