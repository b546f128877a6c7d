/*
 * Base for editors that drive one TimelineMotionEffect spanning the whole VideoProject. The
 * constructor takes the project, context, resource and assets from the EffectEditorContext,
 * creates the effect, and registers it from 0 to the project's total time. mTotalTime caches that
 * span. getTotalTime and updateTimeLineMotionEffect compare the cache with the project's current
 * total; on a change the effect is removed, resized, re-added and the project updated.
 */
package com.vivo.videoeditorsdk.motioneffect.api.editor.base;

import android.content.Context;
import android.content.res.AssetManager;

import com.vivo.videoeditorsdk.motioneffect.api.entity.input.VEResource;
import com.vivo.videoeditorsdk.motioneffect.api.entity.output.EffectInfo;
import com.vivo.videoeditorsdk.motioneffect.base.EffectEditorContext;
import com.vivo.videoeditorsdk.motioneffect.core.TimelineMotionEffect;
import com.vivo.videoeditorsdk.videoeditor.VideoProject;

abstract class BaseTimelineEditor extends BaseEffectEditor {

    private static final String TAG = "BaseTimelineEditor";

    protected EffectEditorContext mEffectEditorContext;
    protected VideoProject mVideoProject;
    protected Context mContext;
    protected VEResource mResource;
    protected AssetManager mAssetManager;
    protected TimelineMotionEffect mTimelineMotionEffect;
    protected int mStartTime = 0;

    @Override
    public abstract void updateEffectInfo(EffectInfo effectInfo);

    /**
     * Length last used to register the effect; compared against the project's total to detect a
     * changed span.
     */
    protected int mTotalTime;
    /**
     * Stops initTimeLineEffect from registering twice and keeps updateTimeLineMotionEffect idle
     * before registration.
     */
    protected boolean mIsInit = false;

    public BaseTimelineEditor(EffectEditorContext effectEditorContext) {
        mEffectEditorContext = effectEditorContext;
        mVideoProject = effectEditorContext.getVideoProject();
        mContext = effectEditorContext.getContext();
        mResource = effectEditorContext.getResource();
        mAssetManager = effectEditorContext.getContext().getAssets();
        mTimelineMotionEffect = new TimelineMotionEffect(mContext);
        // Must run after the assignments above, because registration reads mVideoProject and
        // mTimelineMotionEffect.
        initTimeLineEffect();

    }

    private void initTimeLineEffect() {
        if (mIsInit) {
            return;
        }
        mTotalTime = mVideoProject.getTotalTime();
        mVideoProject.getTimelineEffectManager().addTimelineEffect(0, mTotalTime, mTimelineMotionEffect);
        mVideoProject.updateProject();
        mIsInit = true;
    }

    public int getTotalTime() {
        int totalTime = mVideoProject.getTotalTime();
        // updateTimeLineMotionEffect is called before the cache is assigned, since it only acts
        // while the cache differs. Example: cache 10000, project 15000 re-registers over 0 to
        // 15000 and returns 15000.
        if (mTotalTime != totalTime) {
            updateTimeLineMotionEffect();
            mTotalTime = totalTime;
        }
        return mTotalTime;
    }

    /**
     * function : 释放资源
     */
    @Override
    public void release() {
        // mIsInit stays true, but the nulled mVideoProject makes later updateTimeLineMotionEffect
        // calls do nothing.
        mTimelineMotionEffect.release();
        mVideoProject = null;
        mEffectEditorContext = null;
        mContext = null;
        mResource = null;
    }

    /**
     * Re-registers the timeline effect over the whole project when its total time has changed.
     */
    public void updateTimeLineMotionEffect() {
        if (mIsInit && mVideoProject != null && mTotalTime != mVideoProject.getTotalTime()) {
            mTotalTime = mVideoProject.getTotalTime();
            // The effect is removed, given the new length, and then added back over 0 to the new
            // total.
            mVideoProject.getTimelineEffectManager().removeTimelineEffect(mTimelineMotionEffect);
            mTimelineMotionEffect.updateTimeLineMotionEffect(mTotalTime);
            mVideoProject.getTimelineEffectManager().addTimelineEffect(0, mVideoProject.getTotalTime(), mTimelineMotionEffect);
            mVideoProject.updateProject();
        }

    }


}
