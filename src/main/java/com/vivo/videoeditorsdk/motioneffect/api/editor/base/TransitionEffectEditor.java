/*
 * Keeps one transition per clip index and turns it into effect parameters on the clip at that
 * index. Each index has parallel hash maps for the category, path, requested duration, default
 * duration and, for motion effects, a TransitionMotionEffect built from an engine. Public updates
 * first rewrite those map entries for an index and then call configEffectParam. That method pushes
 * the aspect mode and transition settings into the clip and copies the same map entries into the
 * clip's ClipEffectInfo, which is held by the shared EffectEditorContext. Duration changes read
 * the category back from that ClipEffectInfo, so a transition must already have been configured
 * for the index.
 */
package com.vivo.videoeditorsdk.motioneffect.api.editor.base;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.videoeditorsdk.editor.api.entity.input.enums.EffectCategory;
import com.vivo.mediaeffectsdk.motioneffect.base.enums.SchemeCategory;
import com.vivo.mediaeffectsdk.motioneffect.camera.editoreffect.EditorTransitionEffectEngine;
import com.vivo.videoeditorsdk.layer.Clip;
import com.vivo.videoeditorsdk.motioneffect.api.editor.ITransitionEffectEditor;
import com.vivo.videoeditorsdk.motioneffect.api.entity.input.VEResource;
import com.vivo.videoeditorsdk.motioneffect.api.entity.input.VEScheme;
import com.vivo.videoeditorsdk.motioneffect.api.entity.input.VETransitionData;
import com.vivo.videoeditorsdk.motioneffect.api.entity.output.ClipEffectInfo;
import com.vivo.videoeditorsdk.motioneffect.api.entity.output.EffectInfo;
import com.vivo.videoeditorsdk.motioneffect.base.ClipEffectSetter;
import com.vivo.videoeditorsdk.motioneffect.base.EffectEditorContext;
import com.vivo.videoeditorsdk.motioneffect.core.TransitionEffectEngineCreator;
import com.vivo.videoeditorsdk.motioneffect.core.TransitionMotionEffect;
import com.vivo.videoeditorsdk.utils.Logger;
import com.vivo.videoeditorsdk.videoeditor.VideoProject;

import java.util.HashMap;
import java.util.Map;

/**
 * Each map below is keyed by the index of the clip the transition starts from; the transition runs
 * from that clip into the clip at index + 1.
 */
class TransitionEffectEditor extends BaseEffectEditor implements ITransitionEffectEditor {
    private static final String TAG = "TransitionEffectEditor";

    /**
     * Filled only for MOTION_EFFECT entries; the AE and NANJING branches remove the entry so no
     * stale engine is handed to the clip.
     */
    private Map<Integer, TransitionMotionEffect> mIndexToMotionEffectMap;

    /**
     * Read first by configClipEffectParam and updateEffectInfo to pick which of the other maps
     * matter; a missing entry and NONE both yield an empty transition.
     */
    private Map<Integer, EffectCategory> mIndexToTransitionCategoryMap;

    private Map<Integer, String> mIndexToTransitionPathMap;

    /**
     * Holds a duration the caller asked for; when it is absent, configClipEffectParam sends -1 and
     * updateEffectInfo falls back to the clip's own transition period.
     */
    private Map<Integer, Integer> mIndexToTransitionDurationMap;

    /**
     * Only reported through ClipEffectInfo and never sent to the clip.
     */
    private Map<Integer, Integer> mIndexToTransitionDefaultDurationMap;

    /**
     * Also used for template transitions, whose engine is chosen from the scheme given to
     * updateTemplateScheme rather than from a path.
     */
    private TransitionEffectEngineCreator mTransitionEffectEngineCreator;

    private VEResource mResource;

    private VideoProject mVideoProject;

    private Context mContext;

    private EffectEditorContext mEffectEditorContext;

    /**
     * Caches the context, project and resource from the editor context and starts with empty maps;
     * release later nulls all of them.
     */
    public TransitionEffectEditor(EffectEditorContext editorContext) {
        this.mEffectEditorContext = editorContext;
        this.mContext = editorContext.getContext();
        this.mVideoProject = editorContext.getVideoProject();
        this.mResource = editorContext.getResource();
        mTransitionEffectEngineCreator = new TransitionEffectEngineCreator(editorContext);
        mIndexToMotionEffectMap = new HashMap<>();
        mIndexToTransitionCategoryMap = new HashMap<>();
        mIndexToTransitionPathMap = new HashMap<>();
        mIndexToTransitionDurationMap = new HashMap<>();
        mIndexToTransitionDefaultDurationMap = new HashMap<>();
    }

    /**
     * If no clip exists at the index, nothing is written and the ClipEffectInfo is left unchanged.
     */
    private void configEffectParam(int index) {
        Logger.i(TAG, "configEffectParam " + index + " E ");
        Clip dstClip = mVideoProject.getClip(index, true);
        if (dstClip != null) {
            // Portrait resources get 9x16 and every other orientation gets 16x9; the same rule
            // sets orientationType in updateTransitionEffectEngine.
            Clip.AspectMode aspectMode = mResource.getVideoOrientation() == VEResource.VideoOrientation.PORTRAIT ?
                    Clip.AspectMode.AspectMode9x16 : Clip.AspectMode.AspectMode16x9;
            Clip.EffectParameters.Builder parameters = ClipEffectSetter.setClipAspectMode(dstClip, aspectMode, null);
            // The builder returned by the aspect-mode step is passed through, so the transition
            // settings are added to it before the combined parameters are applied in one call.
            parameters = this.configClipEffectParam(dstClip, index, parameters);
            
            ClipEffectSetter.setClipEffectParams(dstClip, parameters, null);
            // Runs after the parameters are set so that ClipEffectInfo reflects what was just
            // applied.
            updateClipInfo(index, dstClip);
            Logger.i(TAG, "configEffectParam " + index + " X ");
        }
    }

    /**
     * Picks the shorter of the two clip durations, so a 3000 ms clip followed by a 1800 ms clip
     * asks the creator for an 1800 ms engine.
     */
    private EditorTransitionEffectEngine createTransitionEngine(int srcDuration, int dstDuration) {
        int duration = Math.min(srcDuration, dstDuration);
        return mTransitionEffectEngineCreator.createTransitionEngine(duration);
    }

    /**
     * Creates and registers a ClipEffectInfo the first time a clip is configured, and
     * updateTransitionDurationMs relies on it to read back the category.
     */
    private void updateClipInfo(int index, Clip dstClip) {
        ClipEffectInfo clipEffectInfo = mEffectEditorContext.getClipEffectInfo(dstClip);
        if (clipEffectInfo == null) {
            clipEffectInfo = new ClipEffectInfo();
            mEffectEditorContext.putClipEffectInfo(dstClip, clipEffectInfo);
        }
        clipEffectInfo.setIndex(index);
        this.updateEffectInfo(clipEffectInfo);
    }

    /**
     * Only writes map state; the clip itself changes when the caller runs configEffectParam
     * afterwards.
     */
    private void updateTransitionEffectEngine(Clip srcClip, Clip dstClip, int index, VEScheme scheme) {
        if (scheme != null) {
            if (srcClip != null) {
                Logger.i(TAG, "index : " + index + " updateTransitionEffectEngine " + scheme
                        + " clip " + srcClip + " nextClip " + dstClip);
                Clip.AspectMode aspectMode = mResource.getVideoOrientation() == VEResource.VideoOrientation.PORTRAIT ?
                        Clip.AspectMode.AspectMode9x16 : Clip.AspectMode.AspectMode16x9;
                // Portrait maps to 2 and landscape to 1; the value is passed only to the project's
                // duration lookup for AE and NANJING schemes.
                int orientationType = aspectMode == Clip.AspectMode.AspectMode9x16 ? 2 : 1;

                if (scheme.getEffectCategory() == EffectCategory.MOTION_EFFECT) {
                    // A motion transition needs both clips because its engine length comes from
                    // both durations, so the last clip, which has no next clip, cannot take one.
                    if (dstClip == null) {
                        Logger.e(TAG, "updateTransitionEffectEngine fail, nextClip is null!");
                        return;
                    }
                    // Unlike the template overload, this engine is built from the scheme's own
                    // path and asset flag.
                    EditorTransitionEffectEngine transitionEngine = this.createTransitionEngine(srcClip.getDuration(),
                            dstClip.getDuration(), scheme.isAsset(), scheme.getPath());
                    TransitionMotionEffect motionEffect = transitionEngine != null ? new TransitionMotionEffect(mContext, transitionEngine) : null;

                    // If no engine could be built, the maps are left as they were, so an earlier
                    // transition at this index stays in effect.
                    if (motionEffect != null) {
                        mIndexToMotionEffectMap.put(index, motionEffect);
                        mIndexToTransitionPathMap.put(index, scheme.getPath());
                        mIndexToTransitionCategoryMap.put(index, EffectCategory.MOTION_EFFECT);
                        mIndexToTransitionDefaultDurationMap.put(index, transitionEngine.getDefaultDurationMs());
                    }
                } else if (scheme.getEffectCategory() == EffectCategory.NANJING_EFFECT) {
                    // NANJING and AE entries keep only the path and category; the clip renders
                    // them from the path, and any motion effect left from before is dropped.
                    mIndexToTransitionPathMap.put(index, scheme.getPath());
                    mIndexToTransitionCategoryMap.put(index, EffectCategory.NANJING_EFFECT);
                    mIndexToMotionEffectMap.remove(index);
                    // The default length comes from the project for this path and orientation
                    // rather than from an engine.
                    int nanjingDefaultDuration = mVideoProject.getVlog3ThemeEffectDurationMs(scheme.getPath(), 2, orientationType);
                    mIndexToTransitionDefaultDurationMap.put(index, nanjingDefaultDuration);
                } else if (scheme.getEffectCategory() == EffectCategory.AE_JSON_EFFECT) {
                    // Handled like NANJING except for the category, which later keeps isVlog3
                    // false in configClipEffectParam.
                    mIndexToTransitionPathMap.put(index, scheme.getPath());
                    mIndexToTransitionCategoryMap.put(index, EffectCategory.AE_JSON_EFFECT);
                    mIndexToMotionEffectMap.remove(index);
                    int defaultDuration = mVideoProject.getVlog3ThemeEffectDurationMs(scheme.getPath(), 2, orientationType);
                    mIndexToTransitionDefaultDurationMap.put(index, defaultDuration);
                }
            } else {
                Logger.e(TAG, "updateTransitionEffectEngine fail, clip is null!");
            }
        } else {
            // A null scheme clears the transition: category NONE and duration 0, so
            // configClipEffectParam then sends a null path and motion effect to the clip.
            Logger.i(TAG, "updateTransitionEffectEngine fail, scheme is null!");
            mIndexToMotionEffectMap.remove(index);
            mIndexToTransitionPathMap.remove(index);
            mIndexToTransitionCategoryMap.put(index, EffectCategory.NONE);
            mIndexToTransitionDurationMap.put(index, 0);
        }
    }

    /**
     * 配置ClipEffectParam
     */
    public Clip.EffectParameters.Builder configClipEffectParam(Clip clip, int index, Clip.EffectParameters.Builder parameters) {
        // Builds the transition part of the clip parameters from the maps and is called by
        // configEffectParam after the aspect mode is set.
        EffectCategory transitionCategory = mIndexToTransitionCategoryMap.get(index);
        TransitionMotionEffect motionEffect = null;
        String transitionPath = null;
        boolean isVlog3 = false;
        // These defaults are what a NONE, missing or unknown category sends: null path, -1
        // duration, isVlog3 false and no motion effect.
        int transitionDurationMs = -1;
        
        if (transitionCategory == EffectCategory.MOTION_EFFECT) {
            motionEffect = mIndexToMotionEffectMap.get(index);
        } else if (transitionCategory == EffectCategory.AE_JSON_EFFECT) {
            transitionPath = mIndexToTransitionPathMap.get(index);
            Integer duration = mIndexToTransitionDurationMap.get(index);
            transitionDurationMs = duration != null ? duration : -1;
        } else if (transitionCategory == EffectCategory.NANJING_EFFECT) {
            transitionPath = mIndexToTransitionPathMap.get(index);
            Integer duration = mIndexToTransitionDurationMap.get(index);
            transitionDurationMs = duration != null ? duration : -1;
            isVlog3 = true;
        }

        // All four setters run in every case, so switching category also overwrites the values the
        // clip holds for the other kind of transition.
        Clip.EffectParameters.Builder builder = ClipEffectSetter.setAeTransitionEffect(clip, transitionPath, parameters);
        builder = ClipEffectSetter.setAeTransitionDuration(clip, transitionDurationMs, builder);
        builder = ClipEffectSetter.setAeIsVlog3Transition(clip, isVlog3, builder);
        return ClipEffectSetter.setExtendTransitionEffect(clip, motionEffect, builder);
    }

    /**
     * Comes from the creator's current template state and not from any index.
     */
    public String getCurSchemeTransType() {
        return mTransitionEffectEngineCreator.getTransitionType();
    }

    /**
     * Rebuilds a transition from saved data; an absent or empty path does nothing, which leaves
     * any current transition at the index in place.
     */
    public void recoverTransition(Clip srcClip, Clip dstClip, int index, VETransitionData transitionData) {
        if ((transitionData != null) && !TextUtils.isEmpty(transitionData.getPath())) {
            Logger.i(TAG, "recoverTransition " + transitionData);
            VEScheme scheme = new VEScheme(transitionData.getPath());
            scheme.setEffectCategory(transitionData.getEffectCategory());
            scheme.setSchemeCategory(SchemeCategory.TRANSITION);
            scheme.setAsset(transitionData.isAsset());
            this.updateTransitionEffect(srcClip, dstClip, index, scheme);
            // The saved duration is cast to int, and only a positive value overrides; 0 or less
            // keeps whatever the scheme gives by default.
            int durationMs = (int) transitionData.getDurationMs();
            if (durationMs > 0) {
                this.updateTransitionDurationMs(index, durationMs);
            }
        }
    }

    /**
     * Nulls the project, context and maps, so it must be the last call; later calls that touch
     * them throw NullPointerException.
     */
    @Override
    public void release() {
        this.mContext = null;
        this.mVideoProject = null;
        this.mEffectEditorContext = null;
        this.mResource = null;
        if (mIndexToMotionEffectMap != null) {
            mIndexToMotionEffectMap.clear();
            mIndexToMotionEffectMap = null;
        }
        if (mIndexToTransitionCategoryMap != null) {
            mIndexToTransitionCategoryMap.clear();
            mIndexToTransitionCategoryMap = null;
        }
        if (mIndexToTransitionPathMap != null) {
            mIndexToTransitionPathMap.clear();
            mIndexToTransitionPathMap = null;
        }
        if (mIndexToTransitionDurationMap != null) {
            mIndexToTransitionDurationMap.clear();
            mIndexToTransitionDurationMap = null;
        }
        if (mIndexToTransitionDefaultDurationMap != null) {
            mIndexToTransitionDefaultDurationMap.clear();
            mIndexToTransitionDefaultDurationMap = null;
        }
    }

    @Override
    public void removeAll() {
        // Clears every index from 0 to clipCount - 1 through the null-scheme path, which resets
        // each clip's transition parameters too.
        int clipCount = mVideoProject.getClipCount();
        Logger.i(TAG, " remove all transition ");
        
        for (int index = 0; index < clipCount; index++) {
            Clip dstClip = mVideoProject.getClip(index, true);
            this.updateTransitionEffect(dstClip, null, index, null);
        }
    }

    @Override
    public int removeTransition(int index) {
        // Passing a null scheme takes the clearing branch, so the null next clip is never read.
        Clip dstClip = mVideoProject.getClip(index, true);
        this.updateTransitionEffect(dstClip, null, index, null);
        // The result is -1 whatever the index.
        return -1;
    }

    @Override
    public void updateEffectInfo(EffectInfo transitionInfo) {
        // The info's index picks both the clip and the map entries, and nothing is copied unless a
        // clip exists there and the info is a ClipEffectInfo.
        int index = transitionInfo.getIndex();
        Clip clip = mVideoProject.getClip(index, true);
        if (clip != null && transitionInfo instanceof ClipEffectInfo) {
            ClipEffectInfo clipEffectInfo = (ClipEffectInfo) transitionInfo;
            String transitionPath = mIndexToTransitionPathMap.get(index);
            Integer transitionDuration = mIndexToTransitionDurationMap.get(index);
            Integer transitionDefaultDuration = mIndexToTransitionDefaultDurationMap.get(index);
            EffectCategory transitionCategory = mIndexToTransitionCategoryMap.get(index);

            clipEffectInfo.setTransitionPath(transitionPath);
            // A missing default is reported as 0.
            clipEffectInfo.setDefaultTransitionDurationMs(transitionDefaultDuration != null ? transitionDefaultDuration : 0);
            clipEffectInfo.setTransitionEffectCategory(transitionCategory);

            if (transitionCategory == EffectCategory.MOTION_EFFECT) {
                TransitionMotionEffect motionEffect = mIndexToMotionEffectMap.get(index);
                clipEffectInfo.setTransitionType(motionEffect != null ? motionEffect.getType() : "");
                clipEffectInfo.setTransitionDurationMs(transitionDuration != null ? transitionDuration : 0);
            } else if (transitionCategory == EffectCategory.AE_JSON_EFFECT || transitionCategory == EffectCategory.NANJING_EFFECT) {
                // For path-based transitions, the type and fallback duration are read back from
                // the clip after configEffectParam has applied the parameters.
                clipEffectInfo.setTransitionType(clip.getTransitionID());
                // A chosen duration wins; otherwise the clip's transition period is reported.
                clipEffectInfo.setTransitionDurationMs(transitionDuration != null ? transitionDuration : clip.getTransitionPeriods());
            }
        }
        Logger.i(TAG, " update transition " + index + " ClipInfo " + transitionInfo);
    }

    /**
     * Only affects engines built later by updateTemplateTransitionEffect.
     */
    public void updateTemplateScheme(VEScheme templateScheme) {
        mTransitionEffectEngineCreator.updateTemplateScheme(templateScheme);
    }

    /**
     * Builds a motion transition from the creator's template scheme and only updates the maps; the
     * clip is not changed until configEffectParam runs for this index.
     */
    public void updateTemplateTransitionEffect(int index, int srcDuration, int dstDuration) {
        EditorTransitionEffectEngine transitionEngine = this.createTransitionEngine(srcDuration, dstDuration);
        TransitionMotionEffect motionEffect = transitionEngine != null ? new TransitionMotionEffect(mContext, transitionEngine) : null;

        if (motionEffect != null) {
            mIndexToMotionEffectMap.put(index, motionEffect);
            mIndexToTransitionPathMap.put(index, transitionEngine.getPath());
            mIndexToTransitionCategoryMap.put(index, EffectCategory.MOTION_EFFECT);
            // Unlike the path-based motion branch, a duration is stored here as well, taken from
            // the engine the creator built.
            mIndexToTransitionDurationMap.put(index, transitionEngine.getDurationMs());
            mIndexToTransitionDefaultDurationMap.put(index, transitionEngine.getDefaultDurationMs());
        }
    }

    @Override
    public int updateTransitionDurationMs(int index, final int durationMs) {
        // Both the clip and its ClipEffectInfo must exist, so this works only after the index was
        // configured once.
        Clip dstClip = mVideoProject.getClip(index, true);
        ClipEffectInfo clipEffectInfo = mEffectEditorContext.getClipEffectInfo(dstClip);
        
        if (dstClip != null && clipEffectInfo != null) {
            // The category is read from ClipEffectInfo, which holds what was last copied from the
            // maps in updateEffectInfo.
            EffectCategory transitionCategory = clipEffectInfo.getTransitionEffectCategory();
            Logger.i(TAG, "index : " + index + " updateTransitionDurationMs " + durationMs + " transitionCategory " + transitionCategory);
            
            // For motion transitions the duration is stored only when an effect object exists to
            // take it.
            if (transitionCategory == EffectCategory.MOTION_EFFECT) {
                TransitionMotionEffect motionEffect = mIndexToMotionEffectMap.get(index);
                if (motionEffect != null) {
                    motionEffect.setDurationMs(durationMs);
                    mIndexToTransitionDurationMap.put(index, durationMs);
                }
            } else if (transitionCategory == EffectCategory.AE_JSON_EFFECT || transitionCategory == EffectCategory.NANJING_EFFECT) {
                mIndexToTransitionDurationMap.put(index, durationMs);
            }
            
            // Reapplies the parameters so the new duration reaches the clip and ClipEffectInfo.
            this.configEffectParam(index);
        }
        // The requested value is returned even when the clip or info is missing and nothing
        // changed.
        return durationMs;
    }

    @Override
    public void updateTransitionEffect(int index, VEScheme scheme) {
        // The transition at an index always joins that clip to the next one; for the last clip
        // nextClip may be null, which blocks motion transitions only.
        Clip dstClip = mVideoProject.getClip(index, true);
        Clip nextClip = mVideoProject.getClip(index + 1, true);
        this.updateTransitionEffect(dstClip, nextClip, index, scheme);
    }

    private EditorTransitionEffectEngine createTransitionEngine(int srcDuration, int dstDuration, boolean isAsset, String path) {
        // Same shorter-duration rule as the template overload, with the engine chosen from the
        // given path and asset flag.
        int duration = Math.min(srcDuration, dstDuration);
        return mTransitionEffectEngineCreator.createTransitionEngine(path, isAsset, duration);
    }

    @Override
    public void updateTransitionEffect(Clip srcClip, Clip dstClip, int index, VEScheme scheme) {
        // Maps are rewritten before the parameters are applied, because configEffectParam reads
        // only from the maps.
        this.updateTransitionEffectEngine(srcClip, dstClip, index, scheme);
        this.configEffectParam(index);
    }
}
