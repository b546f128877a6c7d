/*
 * Builds overlap effect engines that span the whole timeline and tracks them for one project.
 * addTemplateOverlapEffect asks TimelineEffectEngineCreator for engines built from a scheme, the
 * current total time and size ratio. It records each engine in mOverlapEffectList and registers it
 * with the shared TimelineMotionEffect. removeAll unregisters exactly those recorded engines and
 * empties the list. clearTimeLineMotionEffect and recoverTimeLineMotionEffect switch the motion
 * effect between a duration of 0 and the cached total time. All collaborators come from
 * EffectEditorContext at construction.
 */
package com.vivo.videoeditorsdk.editor.base.effect.editor;

import android.content.Context;
import android.content.res.AssetManager;

import com.vivo.mediaeffectsdk.motioneffect.camera.editoreffect.EditorTimelineEffectEngine;
import com.vivo.videoeditorsdk.editor.api.effect.VMScheme;
import com.vivo.videoeditorsdk.editor.base.effect.TimelineEffectEngineCreator;
import com.vivo.videoeditorsdk.editor.base.effect.TimelineMotionEffect;
import com.vivo.videoeditorsdk.utils.Logger;
import com.vivo.videoeditorsdk.videoeditor.VideoProject;

import java.util.ArrayList;
import java.util.List;

public class TimelineEffectEditor {
    private static final String TAG = "TimelineEffectEditor";
    private VideoProject mVideoProject;
    private Context mContext;
    private AssetManager mAssetManager;
    private TimelineMotionEffect mTimelineMotionEffect;
    private EffectEditorContext mEffectEditorContext;
    private TimelineEffectEngineCreator mTimelineEffectEngineCreator;
    /**
     * Engines this editor registered, kept so removeAll takes out only its own engines and leaves
     * any others on the shared TimelineMotionEffect in place.
     */
    private List<EditorTimelineEffectEngine> mOverlapEffectList;
    /**
     * Cached project duration, read at construction and re-read only in addTemplateOverlapEffect,
     * so recoverTimeLineMotionEffect uses the value from the last of those calls.
     */
    private int mTotalTime;
    private int mStartTime = 0;

    public TimelineEffectEditor(EffectEditorContext effectEditorContext) {
        mEffectEditorContext = effectEditorContext;
        mVideoProject = effectEditorContext.getVideoProject();
        mContext = effectEditorContext.getContext();
        mTimelineMotionEffect = effectEditorContext.getTimelineMotionEffect();
        mAssetManager = effectEditorContext.getContext().getAssets();
        mTimelineEffectEngineCreator = new TimelineEffectEngineCreator(mEffectEditorContext);
        mTotalTime = mEffectEditorContext.getTotalTime();
        mOverlapEffectList = new ArrayList<>();
    }

    public void release() {
    }

    public void addTemplateOverlapEffect(VMScheme scheme) {
        // The project length can change between calls, and new engines must be built for the
        // current length.
        if (mTotalTime != mEffectEditorContext.getTotalTime()) {
            mTotalTime = mEffectEditorContext.getTotalTime();
        }
        EditorTimelineEffectEngine[] timelineEffectEngines;
        if (mEffectEditorContext.getResource().getVMTemplateData() != null) {
            Logger.d(TAG, "addTemplateOverlapEffect VMTemplateData is not null. ");
            // Only templates flagged as multi-effect use createMultiEffectEngines. Single-effect
            // templates, and schemes with no template data, take the createTimelineEffectEngines
            // path.
            if (mEffectEditorContext.getResource().getVMTemplateData().isMultiEffect()) {
                timelineEffectEngines = mTimelineEffectEngineCreator.createMultiEffectEngines(scheme,
                        mTotalTime, mEffectEditorContext.getResource().getCurSizeRatio());
            } else {
                timelineEffectEngines = mTimelineEffectEngineCreator.createTimelineEffectEngines(scheme,
                        mTotalTime, mEffectEditorContext.getResource().getCurSizeRatio());
            }
        } else {
            Logger.d(TAG, "addTemplateOverlapEffect VMTemplateData is null. ");
            timelineEffectEngines = mTimelineEffectEngineCreator.createTimelineEffectEngines(scheme,
                    mTotalTime, mEffectEditorContext.getResource().getCurSizeRatio());
        }
        // A null array means the scheme carries no timeline effect, so nothing is recorded or
        // registered.
        if (timelineEffectEngines == null) {
            Logger.w(TAG, "scheme not contains timeline effect. ");
            return;
        }
        // Each engine is added to both the list and the motion effect, which keeps removeAll's
        // view in step with what is registered.
        for (int i = 0; i < timelineEffectEngines.length; i++) {
            mOverlapEffectList.add(timelineEffectEngines[i]);
            mTimelineMotionEffect.addTimeLineOverlapEffect(timelineEffectEngines[i]);
        }
    }

    public void clearTimeLineMotionEffect() {
        if (mVideoProject == null) {
            return;
        }
        // Pairs with recoverTimeLineMotionEffect, which passes mTotalTime back in. With no
        // project, both methods return without touching the motion effect.
        mTimelineMotionEffect.updateTimeLineMotionEffect(0);
        return;
    }

    public void recoverTimeLineMotionEffect() {
        if (mVideoProject == null) {
            return;
        }
        mTimelineMotionEffect.updateTimeLineMotionEffect(mTotalTime);
        return;
    }

    public void removeAll() {
        Logger.d(TAG, " remove all overlap ");
        if (mOverlapEffectList != null) {
            for (int i = 0; i < mOverlapEffectList.size(); i++) {
                EditorTimelineEffectEngine engine = mOverlapEffectList.get(i);
                if (engine != null) {
                    mTimelineMotionEffect.removeTimeLineOverlapEffect(engine);
                }
            }
        }
        // The list is emptied after the loop, so a later addTemplateOverlapEffect starts fresh and
        // an engine is never removed twice.
        mOverlapEffectList.clear();
    }
}
