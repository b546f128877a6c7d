/*
 * Base for timeline effects that also act as transitions. A static factory picks the concrete
 * effect from the effect name and stamps the name on it. When VCode is enabled, it also sends a
 * single usage event carrying the name. Each instance keeps the start time and duration its
 * manager assigns through setEffectTime.
 */
package com.vivo.videoeditorsdk.effect;

import app.effect.VendorEffect;

import com.vivo.vcode.Tracker;
import com.vivo.videoeditorsdk.layer.Effect;
import com.vivo.videoeditorsdk.layer.Transition;
import com.vivo.videoeditorsdk.render.LayerRender;
import com.vivo.videoeditorsdk.render.RenderData;
import com.vivo.videoeditorsdk.utils.EventTracker;
import com.vivo.videoeditorsdk.videoeditor.VideoEditorConfig;

import java.util.HashMap;

public abstract class TimelineEffect implements Effect, Transition {
    /**
     * One shared map is reused for every event; each call overwrites its single entry before
     * sending.
     */
    static HashMap<String, String> EffectPackage_count = new HashMap<>();
    String mEffectName;

    /**
     * -1 marks a time not yet set by setEffectTime.
     */
    int nEffectStartTimeMs = -1;
    int nEffectDurationMs = -1;

    public static TimelineEffect createTimelineEffect(String effectName) {
        TimelineEffect effect = null;
        if (effectName.startsWith("com.vivo.videoeditorsdk.vendor.")) {
            effect = VendorEffect.create(effectName);

        } else if (effectName.equals("com.vivo.videoeditorsdk.vendor.timelineeffect.scale")){
            effect = new ScaleTimelineEffect();

        }
        if (effect != null) {
            // The name is stored only on a created effect. A null result is returned as is, and
            // the event is still sent.
            effect.mEffectName = new String(effectName);
        }
        if (VideoEditorConfig.isEnableVCode()) {
            EffectPackage_count.put("TimelineEffect_counter", "effectName" + effectName);
            Tracker.onSingleEvent(new EventTracker().createSingleEvent(10025, EffectPackage_count));
        }
        return effect;
    }

    public static TimelineEffect createTimelineEffectByPath(String effectPath) {
        // Paths go through the same name-based factory.
        return TimelineEffect.createTimelineEffect(effectPath);
    }

    public String getEffectName() {
        return mEffectName;
    }

    public void setEffectTime(int nStartTimeMs, int nDurationMs) {
        this.nEffectStartTimeMs = nStartTimeMs;
        this.nEffectDurationMs = nDurationMs;
    }

    @Override
    public abstract int renderFrame(LayerRender render, RenderData background, int pts, int durationMs);

    @Override
    public abstract void release();

    /**
     * Two-input rendering draws nothing unless a subclass overrides it.
     */
    @Override
    public void renderFrame(LayerRender render, RenderData input, RenderData extraInput, int pts,
            int durationMs) {

    }
}
