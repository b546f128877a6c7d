/*
 * Timeline effect that renders each frame through VideoCustomEffect.getInstance(), loading a fixed
 * effect id with the resource path taken from its theme params.
 */
package app.effect;

import com.vivo.videoeditorsdk.effect.TimelineEffect;
import com.vivo.videoeditorsdk.render.LayerRender;
import com.vivo.videoeditorsdk.render.RenderData;

public final class LayerEffect extends TimelineEffect {
    public VendorVideoTheme params;

    @Override
    public int renderFrame(LayerRender layerRender, RenderData dataSrc, int currentPlayTime, int totalTimeMs) {
        VideoCustomEffect customEffect = VideoCustomEffect.getInstance();
        // params must be assigned before the first frame, because resPath is read from it on every
        // call and a null params throws here.
        customEffect.updateEffect(98561, params.resPath);
        customEffect.renderFrame(layerRender, dataSrc, currentPlayTime, totalTimeMs);
        return 0;
    }

    @Override
    public void release() {

    }
}
