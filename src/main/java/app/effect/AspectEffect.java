/*
 * Timeline effect that renders each frame through the object returned by
 * VideoCustomEffect.getInstance(), first loading its effect id, resource path and aspect mode, and
 * always returns 0.
 */
package app.effect;

import com.vivo.videoeditorsdk.effect.TimelineEffect;
import com.vivo.videoeditorsdk.render.LayerRender;
import com.vivo.videoeditorsdk.render.RenderData;

public final class AspectEffect extends TimelineEffect {
    public AspectMode aspectMode;
    public int effectId;
    public String path;


    @Override
    public int renderFrame(LayerRender layerRender, RenderData dataSrc, int currentPlayTime, int totalTimeMs) {
        VideoCustomEffect customEffect = VideoCustomEffect.getInstance();
        customEffect.updateEffect(effectId, path);
        // The enum's ordinal is sent, not the constant, so the declaration order in AspectMode
        // decides the number the custom effect receives.
        customEffect.aspectMode = aspectMode.ordinal();
        customEffect.renderFrame(layerRender, dataSrc, currentPlayTime, totalTimeMs);
        return 0;
    }

    @Override
    public void release() {

    }
}
