/*
 * Shared state for one motion-effect editing session: the video factory, project, resource,
 * Android context and template scheme, plus per-clip effect info and per-clip motion effect
 * objects in two maps keyed by Clip. init must run before any get or put on the maps, because the
 * maps are created only there and are null before it. release drops the factory, project, resource
 * and context references but leaves both maps and their entries in place.
 */
package com.vivo.videoeditorsdk.motioneffect.base;

import android.content.Context;

import com.vivo.videoeditorsdk.layer.Clip;
import com.vivo.videoeditorsdk.motioneffect.api.entity.input.VEResource;
import com.vivo.videoeditorsdk.motioneffect.api.entity.input.VEScheme;
import com.vivo.videoeditorsdk.motioneffect.api.entity.output.ClipEffectInfo;
import com.vivo.videoeditorsdk.motioneffect.api.entity.output.TemplateEffectInfo;
import com.vivo.videoeditorsdk.motioneffect.core.EditorClipMotionEffect;
import com.vivo.videoeditorsdk.videoeditor.VideoFactory;
import com.vivo.videoeditorsdk.videoeditor.VideoProject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 记录模板的Scheme和Resource信息，以及各片段的动效信息
 */

public class EffectEditorContext {
    private VideoFactory mVideoFactory;
    private VideoProject mVideoProject;
    private Context mContext;
    private VEResource mResource;
    // 查模模板
    private VEScheme mTemplateScheme;
    /**
     * As a ConcurrentHashMap this throws on a null clip or null info, unlike the HashMap used for
     * motion effects, which accepts nulls.
     */
    private Map<Clip, ClipEffectInfo> mClipEffectInfoMap;
    private Map<Clip, EditorClipMotionEffect> mEditorClipMotionEffectMap;
    private TemplateEffectInfo mTemplateEffectInfo;

    /**
     * Returns null when no info was stored for the clip, and throws NullPointerException if init
     * has not run.
     */
    public ClipEffectInfo getClipEffectInfo(Clip pClip) {
        return mClipEffectInfoMap.get(pClip);
    }

    public Context getContext() {
        return mContext;
    }

    public EditorClipMotionEffect getEditorClipMotionEffect(Clip pClip) {
        return mEditorClipMotionEffectMap.get(pClip);
    }

    public VEResource getResource() {
        return mResource;
    }

    public TemplateEffectInfo getTemplateEffectInfo() {
        return mTemplateEffectInfo;
    }

    public VideoFactory getVideoFactory() {
        return mVideoFactory;
    }

    public VideoProject getVideoProject() {
        return mVideoProject;
    }

    public void init(VideoFactory pVideoFactory, VideoProject pProject, VEResource pResource, Context pContext) {
        mVideoFactory = pVideoFactory;
        mVideoProject = pProject;
        mResource = pResource;
        mContext = pContext;
        // Calling init again replaces both maps and discards every stored entry.
        mClipEffectInfoMap = new ConcurrentHashMap<Clip, ClipEffectInfo>();
        mEditorClipMotionEffectMap = new HashMap<Clip, EditorClipMotionEffect>();
    }

    public void putClipEffectInfo(Clip pClip, ClipEffectInfo pClipEffectInfo) {
        mClipEffectInfoMap.put(pClip, pClipEffectInfo);
    }

    public void putEditorClipMotionEffect(Clip pClip, EditorClipMotionEffect pEditorClipMotionEffect) {
        mEditorClipMotionEffectMap.put(pClip, pEditorClipMotionEffect);
    }

    /**
     * Maps and template data are not cleared here, so their getters still return old entries after
     * release.
     */
    public void release() {
        mVideoFactory = null;
        mVideoProject = null;
        mResource = null;
        mContext = null;
    }

    public void updateTemplateScheme(VEScheme pTemplateScheme) {
        mTemplateScheme = pTemplateScheme;
    }
}
