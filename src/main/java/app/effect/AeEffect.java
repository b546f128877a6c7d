/*
 * Effect whose id both names the effect and, split on "::", yields its parts; the id's prefix
 * picks the filter type unless a caller passes one. Both render methods push this object's frame
 * list, filter type, id, transition length and aspect mode into the shared VideoCustomEffect
 * instance and then draw through it. That instance therefore holds the settings of whichever
 * effect rendered last.
 */
package app.effect;

import com.vivo.videoeditorsdk.render.LayerRender;
import com.vivo.videoeditorsdk.render.RenderData;

import java.util.Arrays;
import java.util.List;

import vivo.util.VLog;

public final class AeEffect extends AbstractEffect {

    public String[] splitIds = null;

    public List fragInfoList = null;
    public int transitionDurationMs = 0;

    @Override
    public String toString() {
        // The head and tail update flags are always printed as false.
        return "AeEffect{" +
                "mEffectID='" + effectId + '\'' +
                ", mFilterType=" + filterType +
                ", mSplitID=" + Arrays.toString(splitIds) +
                ", mFragInfoList=" + fragInfoList +
                ", mTransitionDurationMs=" + transitionDurationMs +
                ", mAspectMode=" + aspectMode +
                ", isHeadUpdated=" + false +
                ", isTailUpdated=" + false +
                ", mStartTime=" + startTime +
                ", mEndTime=" + endTime +
                '}';
    }

    /**
     * @brief AeEffect
     */
    public AeEffect(String effectId) {
        super(effectId);
        this.effectId = effectId;

        if (effectId != null) {
            // A null id leaves splitIds null and keeps the default filter type; for example,
            // "vlog3::a" splits into ["vlog3", "a"] and selects the vlog3 filter type.
            splitIds = effectId.split("::");
            if (this.effectId.startsWith("rememory")) {
                filterType = 0x9013;
            } else if (this.effectId.startsWith("vlog3")) {
                filterType = 0x208101;
            }
        }
        VLog.d("AeEffect_", "AeEffect() id:" + effectId + " mFilterType " + filterType);
    }

    public AeEffect(String effectId, int startTime, int endTime, int filterType, int aspectMode) {
        this(effectId);
        this.startTime = startTime;
        this.endTime = endTime;
        // The explicit filter type replaces whatever the id prefix chose in the one-argument
        // constructor.
        this.filterType = filterType;
        this.aspectMode = aspectMode;
    }

    @Override
    public int renderFrame(LayerRender base, RenderData from, int width2, int height) {//render single img video
        VideoCustomEffect videoCustomEffect = VideoCustomEffect.getInstance();
        videoCustomEffect.setFrameList(fragInfoList);
        videoCustomEffect.updateEffect(filterType, effectId);
        // A single source has no transition, so the duration is forced to 0 instead of using
        // transitionDurationMs.
        videoCustomEffect.transitionDurationMs = 0;
        videoCustomEffect.aspectMode = aspectMode;
        videoCustomEffect.renderFrame(base, from, width2, height);
        return 0;
    }

    @Override
    public void renderFrame(LayerRender base, RenderData from, RenderData to, int width2,
                            int height) {
        VideoCustomEffect videoCustomEffect = VideoCustomEffect.getInstance();
        videoCustomEffect.setFrameList(fragInfoList);
        videoCustomEffect.updateEffect(filterType, effectId);
        videoCustomEffect.transitionDurationMs = transitionDurationMs;
        videoCustomEffect.aspectMode = aspectMode;
        videoCustomEffect.renderFrame(base, from, to, width2, height);
    }
}
