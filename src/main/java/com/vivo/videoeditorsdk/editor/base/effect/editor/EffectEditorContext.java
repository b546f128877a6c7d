/*
 * Holds the objects that the effect editors share: the video factory, the project, resources, one
 * timeline motion effect, and two maps keyed by Clip for clip effect info and per-clip motion
 * effects. init must run before the getters return anything useful; it creates the maps and the
 * timeline effect and registers that effect over the project's whole length once. getTotalTime and
 * updateTimeLineMotionEffect keep that registration matched to the project length by removing and
 * re-adding the effect whenever the total changes. release clears the references and the init flag
 * but keeps the maps and the timeline effect.
 */
package com.vivo.videoeditorsdk.editor.base.effect.editor;

import android.content.Context;
import android.graphics.Bitmap;

import com.vivo.videoeditorsdk.editor.api.effect.VMScheme;
import com.vivo.videoeditorsdk.editor.api.entity.input.VMResource;
import com.vivo.videoeditorsdk.editor.base.ResourceManager;
import com.vivo.videoeditorsdk.editor.base.effect.ClipEffectInfo;
import com.vivo.videoeditorsdk.editor.base.effect.EditorClipMotionEffect;
import com.vivo.videoeditorsdk.editor.base.effect.TimelineMotionEffect;
import com.vivo.videoeditorsdk.layer.Clip;
import com.vivo.videoeditorsdk.videoeditor.VideoFactory;
import com.vivo.videoeditorsdk.videoeditor.VideoProject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 特效编辑上下文
 * 特效编辑中需要用的对象从这个类中获取
 */

public class EffectEditorContext {
    private static final String TAG = "EffectEditorContext";
    public static final int DEFAULT_FRAME_INTERVAL = 33;

    /**
     * The info map is a ConcurrentHashMap, so a null clip or value throws NullPointerException,
     * while the motion-effect map is a HashMap and accepts nulls.
     */
    private Map<Clip, ClipEffectInfo> mClipEffectInfoMap;
    private Map<Clip, EditorClipMotionEffect> mEditorClipMotionEffectMap;

    private Context mContext;
    private VideoFactory mVideoFactory;
    private VideoProject mVideoProject;
    private ResourceManager mResourceManager;
    private VMResource mResource;
    private VMScheme mTemplateScheme;
    /**
     * Guards the one-time timeline registration and the calls that need an initialized timeline
     * effect.
     */
    private boolean mIsInit = false;

    private TimelineMotionEffect mTimelineMotionEffect;
    /**
     * Project length, in the project's time units, that the timeline effect was last registered
     * for.
     */
    private int mTotalTime = 0;

    public ClipEffectInfo getClipEffectInfo(Clip clip) {
        return mClipEffectInfoMap.get(clip);
    }

    public Context getContext() {
        return mContext;
    }

    public EditorClipMotionEffect getEditorClipMotionEffect(Clip clip) {
        return mEditorClipMotionEffectMap.get(clip);
    }

    public VMResource getResource() {
        return mResource;
    }

    public ResourceManager getResourceManager() {
        return mResourceManager;
    }

    public TimelineMotionEffect getTimelineMotionEffect() {
        return mTimelineMotionEffect;
    }

    public int getTotalTime() {
        // For example, if the effect was registered for 10000 and the project is now 12000,
        // updateTimeLineMotionEffect runs while mTotalTime still holds 10000, sees the mismatch,
        // re-registers over 0 to 12000, and 12000 is returned.
        int totalTime = mVideoProject.getTotalTime();
        if (mTotalTime != totalTime) {
            updateTimeLineMotionEffect();
            mTotalTime = totalTime;
        }
        return mTotalTime;
    }

    public VideoFactory getVideoFactory() {
        return mVideoFactory;
    }

    public VideoProject getVideoProject() {
        return mVideoProject;
    }

    /**
     * Each call creates fresh maps and a new timeline effect, dropping earlier entries.
     */
    public void init(VideoFactory videoFactory, VideoProject videoProject, ResourceManager resourceManager, VMResource resource, Context context) {
        mVideoFactory = videoFactory;
        mVideoProject = videoProject;
        mResourceManager = resourceManager;
        mResource = resource;
        mContext = context;
        mTimelineMotionEffect = new TimelineMotionEffect(mContext);
        mClipEffectInfoMap = new ConcurrentHashMap<>();
        mEditorClipMotionEffectMap = new HashMap<>();

        initTimeLineEffect();
    }

    /**
     * 初始化TimelineMotionEffect添加到VideoProject对象
     */
    public void initTimeLineEffect() {
        // Registration happens once until release clears the flag.
        if (!mIsInit) {
            mTotalTime = mVideoProject.getTotalTime();
            mVideoProject.getTimelineEffectManager().addTimelineEffect(0, mTotalTime, mTimelineMotionEffect);
            mVideoProject.updateProject();
            mIsInit = true;
        }
    }

    public void putClipEffectInfo(Clip clip, ClipEffectInfo clipEffectInfo) {
        mClipEffectInfoMap.put(clip, clipEffectInfo);
    }

    public void putEditorClipMotionEffect(Clip clip, EditorClipMotionEffect editorClipMotionEffect) {
        mEditorClipMotionEffectMap.put(clip, editorClipMotionEffect);
    }

    /**
     * The maps, the timeline effect and mTotalTime survive release.
     */
    public void release() {
        mVideoFactory = null;
        mVideoProject = null;
        mResourceManager = null;
        mResource = null;
        mContext = null;
        mIsInit = false;
    }

    public void setFirstOverlapEffectReplaceBitmaps(Bitmap[] bitmaps) {
        // Ignored before init and after release.
        if (mIsInit) {
            mTimelineMotionEffect.setFirstOverlapEffectReplaceBitmaps(bitmaps);
        }
    }

    /**
     * 更新当前使用的编辑方案
     */
    public void updateTemplateScheme(VMScheme scheme) {
        mTemplateScheme = scheme;
    }

    /**
     * 同步时间线的Timeline动效时间
     */
    public void updateTimeLineMotionEffect() {
        if (!mIsInit) {
            return;
        }
        // Returns when the length is unchanged, so repeated calls are cheap.
        if (mVideoProject == null || mTotalTime == mVideoProject.getTotalTime()) {
            return;
        }
        mTotalTime = mVideoProject.getTotalTime();
        // The effect is removed before being re-added so it is never registered twice.
        mVideoProject.getTimelineEffectManager().removeTimelineEffect(mTimelineMotionEffect);

        // Pushes the template's effect count only when template data is present.
        if (mResource.getVMTemplateData() != null) {
            mTimelineMotionEffect.updateVMEffectNum(mResource.getVMTemplateData().getVMEffectNum());
        }
        mTimelineMotionEffect.updateTimeLineMotionEffect(mTotalTime);
        mVideoProject.getTimelineEffectManager().addTimelineEffect(0, mVideoProject.getTotalTime(), mTimelineMotionEffect);
        mVideoProject.updateProject();
    }
}
