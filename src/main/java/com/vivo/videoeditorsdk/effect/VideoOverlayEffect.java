package com.vivo.videoeditorsdk.effect;

import com.vivo.videoeditorsdk.render.LayerRender;
import com.vivo.videoeditorsdk.render.RenderData;

/**
 * An effect that draws an overlay's frame in place of the overlay's own passes (border, cut and
 * normal draw); set on an OverlayItem.
 */
public interface VideoOverlayEffect {
    int renderFrame(LayerRender render, RenderData data, int ptsMs, int timelineDuration, int layer);
}
