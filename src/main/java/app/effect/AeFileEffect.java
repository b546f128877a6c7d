/*
 * Effect identified by a file path that always uses one fixed filter type and renders one or two
 * sources through the shared VideoCustomEffect instance. Unlike AeEffect, it sets only the filter,
 * id and aspect mode there. The frame list and transition duration therefore keep whatever a
 * previous effect left.
 */
package app.effect;

import com.vivo.videoeditorsdk.render.LayerRender;
import com.vivo.videoeditorsdk.render.RenderData;

public final class AeFileEffect extends AbstractEffect {
    @Override
    public String toString() {
        return "AeEffect{" +
                "mEffectPath='" + effectId + '\'' +
                ", mFilterType=" + filterType +
                ", mAspectMode=" + aspectMode +
                ", mStartTime=" + startTime +
                ", mEndTime=" + endTime +
                '}';
    }

    public AeFileEffect(String effectId, int startTime, int endTime, int aspectMode) {
        super(effectId);
        this.startTime = startTime;
        this.endTime = endTime;
        // The filter type is fixed here; this constructor takes no filter argument.
        this.filterType = 0x9001;
        this.aspectMode = aspectMode;
    }

    @Override
    public int renderFrame(LayerRender base, RenderData from, int width2, int height) {
        VideoCustomEffect videoCustomEffect = VideoCustomEffect.getInstance();
        videoCustomEffect.updateEffect(filterType, effectId);
        videoCustomEffect.aspectMode = aspectMode;
        // Returns 0 regardless of what the renderer did.
        videoCustomEffect.renderFrame(base, from, width2, height);
        return 0;
    }

    @Override
    public void renderFrame(LayerRender base, RenderData from, RenderData to, int width2,
                            int height) {
        VideoCustomEffect videoCustomEffect = VideoCustomEffect.getInstance();
        videoCustomEffect.updateEffect(filterType, effectId);
        videoCustomEffect.aspectMode = aspectMode;
        videoCustomEffect.renderFrame(base, from, to, width2, height);
    }

}
