/*
 * A video source on the timeline: it prepares a frame for a time, draws it through a LayerRender
 * and stops.
 */
package com.vivo.videoeditorsdk.layer;

import com.vivo.videoeditorsdk.render.LayerRender;

/**
 * 时间线上提供画面的图层
 */
public interface TimelineVideo {
    void prepareVideoFrame(int ptsMs, boolean bPreviewMode);

    /** 绘制 ptsMs 时刻的画面, 返回 0 表示成功 */
    int renderFrame(LayerRender layerRender, int ptsMs, int durationMs, int flags);

    void stopVideo();
}
