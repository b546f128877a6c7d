package com.vivo.videoeditorsdk.effect;

import com.vivo.videoeditorsdk.render.LayerRender;
import com.vivo.videoeditorsdk.render.RenderData;
import com.vivo.videoeditorsdk.render.RenderMatrix;

/**
 * Timeline effect that slowly zooms into the frame: the picture grows from full size to
 * MaxScale over the effect time (the whole timeline when no effect time is set).
 */
public class ScaleTimelineEffect extends TimelineEffect {
    static final float MaxScale = 1.2f;

    @Override
    public int renderFrame(LayerRender render, RenderData background, int pts, int durationMs) {
        int start = nEffectStartTimeMs >= 0 ? nEffectStartTimeMs : 0;
        int duration = nEffectDurationMs > 0 ? nEffectDurationMs : durationMs;
        float progress = duration > 0 ? (float) (pts - start) / duration : 0.0f;
        progress = Math.max(0.0f, Math.min(1.0f, progress));
        float scale = 1.0f + (MaxScale - 1.0f) * progress;
        RenderMatrix renderMatrix = render.getRenderMatrix();
        renderMatrix.pushMatrix();
        renderMatrix.scaleAbsoluteMatrix(scale, scale, 1.0f);
        render.drawTexture(background);
        renderMatrix.popMatrix();
        return 0;
    }

    @Override
    public void release() {
    }
}
