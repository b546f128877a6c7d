/*
 * Keeps transition state for a project's clips, keyed by transition index, in parallel maps:
 * motion effect object, path, category, set duration and default duration. updateTransitionEffect
 * fills one index from a scheme according to its category, or resets the index when the scheme is
 * null. updateTemplateTransitionEffect fills an index from the creator's duration-only engine
 * overload. updateTransitionDurationMs records a chosen duration. updateClipInfo copies an index's
 * maps into a ClipEffectInfo, and configEffectParam writes them into a clip's EffectParameters
 * builder. release nulls the context references and all five maps, so the editor cannot be used
 * after it.
 */
package com.vivo.videoeditorsdk.editor.base.effect.editor;

import android.content.Context;

import com.vivo.mediaeffectsdk.motioneffect.camera.editoreffect.EditorTransitionEffectEngine;
import com.vivo.videoeditorsdk.editor.api.effect.VMScheme;
import com.vivo.videoeditorsdk.editor.api.entity.input.VMResource;
import com.vivo.videoeditorsdk.editor.api.entity.input.enums.EffectCategory;
import com.vivo.videoeditorsdk.editor.base.effect.ClipEffectInfo;
import com.vivo.videoeditorsdk.editor.base.effect.ClipEffectSetter;
import com.vivo.videoeditorsdk.editor.base.effect.TransitionEffectEngineCreator;
import com.vivo.videoeditorsdk.editor.base.effect.TransitionMotionEffect;
import com.vivo.videoeditorsdk.editor.base.utils.VideoProjectClipUtil;
import com.vivo.videoeditorsdk.layer.Clip;
import com.vivo.videoeditorsdk.utils.Logger;
import com.vivo.videoeditorsdk.videoeditor.VideoProject;

import java.util.HashMap;
import java.util.Map;

public class TransitionEffectEditor {
    private static final String TAG = "TransitionEffectEditor";
    private VideoProject mVideoProject;
    private Context mContext;
    private EffectEditorContext mEffectEditorContext;
    private VMResource mResource;
    private TransitionEffectEngineCreator mTransitionEffectEngineCreator;
    /**
     * Holds entries only for MOTION_EFFECT transitions. The NANJING, AE_JSON and null-scheme
     * branches remove the index from this map.
     */
    private Map<Integer, TransitionMotionEffect> mIndexToMotionEffectMap;

    private Map<Integer, String> mIndexToTransitionPathMap;
    private Map<Integer, EffectCategory> mIndexToTransitionCategoryMap;
    /**
     * Duration currently chosen for an index, written by updateTemplateTransitionEffect,
     * updateTransitionDurationMs and the null-scheme reset. The default map below instead holds
     * the engine's or the theme's default.
     */
    private Map<Integer, Integer> mIndexToTransitionDurationMap;
    private Map<Integer, Integer> mIndexToTransitionDefaultDurationMap;

    public TransitionEffectEditor(EffectEditorContext effectEditorContext) {
        mEffectEditorContext = effectEditorContext;
        mContext = effectEditorContext.getContext();
        mVideoProject = effectEditorContext.getVideoProject();
        mResource = effectEditorContext.getResource();
        mTransitionEffectEngineCreator = new TransitionEffectEngineCreator(mEffectEditorContext);
        mIndexToMotionEffectMap = new HashMap<>();

        mIndexToTransitionCategoryMap = new HashMap<>();
        mIndexToTransitionPathMap = new HashMap<>();
        mIndexToTransitionDurationMap = new HashMap<>();
        mIndexToTransitionDefaultDurationMap = new HashMap<>();
    }

    public void removeAll() {
        int clipCount = VideoProjectClipUtil.getClipCount(mVideoProject);
        Logger.d(TAG, " remove all transition ");
        // Passing a null scheme for every index sends each call into the reset branch, which sets
        // category NONE and duration 0 and needs no clip.
        for (int index = 0; index < clipCount; index++) {
            Clip clip = VideoProjectClipUtil.getClip(index, mVideoProject);
            updateTransitionEffect(clip, null, index, null);
        }
    }

    private EditorTransitionEffectEngine createTransitionEngine(int clipDuration,
            int nextClipDuration) {
        // The creator gets the shorter of the two clip durations. For example, clips of 3000 ms
        // and 1200 ms give it 1200.
        int duration = Math.min(clipDuration, nextClipDuration);
        EditorTransitionEffectEngine engine = mTransitionEffectEngineCreator
                .createTransitionEngine(duration);
        return engine;
    }

    private EditorTransitionEffectEngine createTransitionEngine(int clipDuration,
            int nextClipDuration,
            boolean isAsset, String path) {
        int duration = Math.min(clipDuration, nextClipDuration);
        EditorTransitionEffectEngine engine = mTransitionEffectEngineCreator
                .createTransitionEngine(path, isAsset, duration);
        return engine;
    }

    /**
     * Unlike the MOTION_EFFECT branch of updateTransitionEffect, this also fills the duration map.
     * It takes both the path and the duration from the engine rather than from a scheme.
     */
    public void updateTemplateTransitionEffect(int index, int clipDuration, int nextClipDuration) {
        EditorTransitionEffectEngine transitionEngine = createTransitionEngine(clipDuration,
                nextClipDuration);
        TransitionMotionEffect transitionMotionEffect = null;
        if (transitionEngine != null) {
            transitionMotionEffect = new TransitionMotionEffect(mContext,
                    transitionEngine);
        }
        // If no engine is created, every map keeps its old entries for this index.
        if (transitionMotionEffect != null) {
            mIndexToMotionEffectMap.put(index,
                    transitionMotionEffect);

            mIndexToTransitionPathMap.put(index, transitionEngine.getPath());
            mIndexToTransitionCategoryMap.put(index, EffectCategory.MOTION_EFFECT);
            mIndexToTransitionDurationMap.put(index, transitionEngine.getDurationMs());
            mIndexToTransitionDefaultDurationMap.put(index, transitionEngine.getDefaultDurationMs());
        }
    }

    public void updateClipInfo(int index, ClipEffectInfo clipEffectInfo) {
        Clip clip = VideoProjectClipUtil.getClip(index, mVideoProject);
        String transitionPath = mIndexToTransitionPathMap.get(index);
        // Despite its name, this reads the set-duration map; the default duration comes from the
        // next line.
        Integer defaultDurationMs = mIndexToTransitionDurationMap.get(index);
        Integer transitionDefaultDurationMs = mIndexToTransitionDefaultDurationMap.get(index);
        EffectCategory transitionCategory = mIndexToTransitionCategoryMap.get(index);
        clipEffectInfo.setTransitionPath(transitionPath);
        clipEffectInfo
                .setDefaultTransitionDurationMs(transitionDefaultDurationMs != null ? transitionDefaultDurationMs : 0);
        clipEffectInfo.setTransitionEffectCategory(transitionCategory);
        // MOTION_EFFECT takes its type from the motion object (empty string if absent) and falls
        // back to 0 ms. AE_JSON and NANJING take the clip's transition ID and fall back to its
        // transition periods. NONE or a missing category leaves type and duration unset.
        if (transitionCategory == EffectCategory.MOTION_EFFECT) {
            TransitionMotionEffect transitionMotionEffect = mIndexToMotionEffectMap
                    .get(index);
            clipEffectInfo
                    .setTransitionType(transitionMotionEffect != null ? transitionMotionEffect.getType() : "");
            clipEffectInfo
                    .setTransitionDurationMs(defaultDurationMs != null ? defaultDurationMs : 0);
        } else if (transitionCategory == EffectCategory.AE_JSON_EFFECT
                || transitionCategory == EffectCategory.NANJING_EFFECT) {
            clipEffectInfo.setTransitionType(clip.getTransitionID());
            clipEffectInfo
                    .setTransitionDurationMs(
                            defaultDurationMs != null ? defaultDurationMs : clip.getTransitionPeriods());
        }
        Logger.d(TAG, " update transition " + index + " ClipInfo " + clipEffectInfo);
    }

    public void updateTransitionEffect(Clip lastClip, Clip nextClip, int transitionClipIndex,
            VMScheme scheme) {
        // The reset runs before the lastClip check, so it works without clips. It keeps the
        // default-duration map entry but zeroes the set duration.
        if (scheme == null) {
            Logger.d(TAG, "updateTransitionEffect fail, scheme is null!");
            mIndexToMotionEffectMap.remove(transitionClipIndex);
            mIndexToTransitionPathMap.remove(transitionClipIndex);
            mIndexToTransitionCategoryMap
                    .put(transitionClipIndex, EffectCategory.NONE);
            mIndexToTransitionDurationMap.put(transitionClipIndex, 0);
            return;
        } else if (lastClip == null) {
            Logger.e(TAG, "updateTransitionEffect fail, clip is null!");
            return;
        }

        Logger.d(TAG, "index : " + transitionClipIndex + " updateTransitionEffect " + scheme
                + " clip " + lastClip + " nextClip " + nextClip);
        VMResource.VideoOrientation videoOrientation = mResource.getVideoOrientation();
        // Portrait output maps to 9x16 and aspect type 2; any other orientation maps to 16x9 and
        // type 1. The type is only used for the theme duration lookups below.
        Clip.AspectMode aspectMode = videoOrientation == VMResource.VideoOrientation.PORTRAIT
                ? Clip.AspectMode.AspectMode9x16
                : Clip.AspectMode.AspectMode16x9;
        int vlog3AspectType = aspectMode == Clip.AspectMode.AspectMode9x16 ? 2 : 1;

        if (scheme.getEffectCategory() == EffectCategory.MOTION_EFFECT) {
            // A motion transition needs both neighbouring clips, because the engine duration is
            // the shorter of the two.
            if (nextClip == null) {
                Logger.e(TAG, "updateTransitionEffect fail, nextClip is null!");
                return;
            }
            EditorTransitionEffectEngine transitionEngine = createTransitionEngine(
                    lastClip.getDuration(),
                    nextClip.getDuration(),
                    scheme.isAsset(), scheme.getPath());
            TransitionMotionEffect transitionMotionEffect = null;
            if (transitionEngine != null) {
                transitionMotionEffect = new TransitionMotionEffect(mContext,
                        transitionEngine);
            }
            // This branch does not write the duration map, so a duration set earlier for this
            // index stays until updateTransitionDurationMs changes it. If engine creation fails,
            // the index keeps its previous state.
            if (transitionMotionEffect != null) {
                mIndexToMotionEffectMap.put(transitionClipIndex,
                        transitionMotionEffect);

                mIndexToTransitionPathMap.put(transitionClipIndex, scheme.getPath());
                mIndexToTransitionCategoryMap
                        .put(transitionClipIndex, EffectCategory.MOTION_EFFECT);
                mIndexToTransitionDefaultDurationMap
                        .put(transitionClipIndex, transitionEngine.getDefaultDurationMs());
            }
        } else if (scheme.getEffectCategory() == EffectCategory.NANJING_EFFECT) {
            mIndexToTransitionPathMap.put(transitionClipIndex, scheme.getPath());
            mIndexToTransitionCategoryMap.put(transitionClipIndex, EffectCategory.NANJING_EFFECT);
            // This drops any motion object left by an earlier MOTION_EFFECT scheme at this index.
            mIndexToMotionEffectMap.remove(transitionClipIndex);
            // The default duration comes from the project for this path and aspect type; the
            // set-duration map is left as it was.
            int defaultTransitionDurationMs = mVideoProject.getVlog3ThemeEffectDurationMs(scheme.getPath(),
                    2, vlog3AspectType);
            mIndexToTransitionDefaultDurationMap
                    .put(transitionClipIndex, defaultTransitionDurationMs);
        } else if (scheme.getEffectCategory() == EffectCategory.AE_JSON_EFFECT) {
            mIndexToTransitionPathMap.put(transitionClipIndex, scheme.getPath());
            mIndexToTransitionCategoryMap.put(transitionClipIndex, EffectCategory.AE_JSON_EFFECT);
            // The same steps as the NANJING branch, differing only in the category recorded, which
            // later controls whether configEffectParam marks a vlog3 transition.
            mIndexToMotionEffectMap.remove(transitionClipIndex);
            int defaultTransitionDurationMs = mVideoProject.getVlog3ThemeEffectDurationMs(scheme.getPath(),
                    2, vlog3AspectType);
            mIndexToTransitionDefaultDurationMap
                    .put(transitionClipIndex, defaultTransitionDurationMs);
        }
    }

    /**
     * 更新转场时长
     */
    public int updateTransitionDurationMs(Clip clip, int transitionClipIndex,
            int durationMs) {
        // The category is read from the clip's ClipEffectInfo, not from
        // mIndexToTransitionCategoryMap, so the two have to agree for the right branch to run.
        ClipEffectInfo clipEffectInfo = mEffectEditorContext.getClipEffectInfo(clip);
        if (clip != null && clipEffectInfo != null) {
            EffectCategory transitionCategory = clipEffectInfo.getTransitionEffectCategory();
            Logger.d(TAG, "index : " + transitionClipIndex + " updateTransitionDurationMs "
                    + durationMs + " transitionCategory " + transitionCategory);

            if (transitionCategory == EffectCategory.MOTION_EFFECT) {
                TransitionMotionEffect transitionMotionEffect = mIndexToMotionEffectMap
                        .get(transitionClipIndex);
                // Without a motion object for the index, nothing is stored and the method falls
                // through. The return value is always the requested durationMs.
                if (transitionMotionEffect != null) {
                    transitionMotionEffect.setDurationMs(durationMs);
                    mIndexToTransitionDurationMap.put(transitionClipIndex,
                            durationMs);
                    return durationMs;
                }
            } else if (transitionCategory == EffectCategory.AE_JSON_EFFECT
                    || transitionCategory == EffectCategory.NANJING_EFFECT) {
                // AE_JSON and NANJING only record the value; configEffectParam applies it to the
                // builder later.
                mIndexToTransitionDurationMap.put(transitionClipIndex, durationMs);
            }
        }
        return durationMs;
    }

    public Clip.EffectParameters.Builder configEffectParam(Clip clip,
            int transitionClipIndex, Clip.EffectParameters.Builder builder) {
        // The defaults (null motion, null path, -1 ms, not vlog3) are what the setters receive for
        // NONE or a missing category. A motion transition gets null path and -1 ms, while AE and
        // NANJING transitions get a null motion object.
        EffectCategory transitionCategory = mIndexToTransitionCategoryMap.get(transitionClipIndex);
        TransitionMotionEffect transitionMotionEffect = null;
        String path = null;
        int durationMs = -1;
        boolean isVlog3Transition = false;
        if (transitionCategory == EffectCategory.MOTION_EFFECT) {
            transitionMotionEffect = mIndexToMotionEffectMap
                    .get(transitionClipIndex);
        } else if (transitionCategory == EffectCategory.AE_JSON_EFFECT) {
            path = mIndexToTransitionPathMap.get(transitionClipIndex);
            Integer transitionDurationMs = mIndexToTransitionDurationMap.get(transitionClipIndex);
            // With no set duration recorded, the -1 default is passed on.
            durationMs = transitionDurationMs != null ? transitionDurationMs : durationMs;
        } else if (transitionCategory == EffectCategory.NANJING_EFFECT) {
            path = mIndexToTransitionPathMap.get(transitionClipIndex);
            Integer transitionDurationMs = mIndexToTransitionDurationMap.get(transitionClipIndex);
            durationMs = transitionDurationMs != null ? transitionDurationMs : durationMs;
            // Only the NANJING category is flagged as a vlog3 transition.
            isVlog3Transition = true;
        }
        // All four setters run in every case, and each result is reassigned, because the setters
        // return the builder to use next.
        builder = ClipEffectSetter.setAeTransitionEffect(clip, path, builder);
        builder = ClipEffectSetter.setAeTransitionDuration(clip, durationMs, builder);
        builder = ClipEffectSetter.setAeIsVlog3Transition(clip, isVlog3Transition, builder);
        builder = ClipEffectSetter.setExtendTransitionEffect(clip, transitionMotionEffect,
                builder);
        return builder;
    }

    public String getCurSchemeTransType() {
        // Reports the transition type held by the engine creator for its current template scheme.
        return mTransitionEffectEngineCreator.getTransitionType();
    }

    public void updateTemplateScheme(VMScheme scheme) {
        // Hands the scheme to the creator, which the duration-only engine path in
        // updateTemplateTransitionEffect builds from.
        mTransitionEffectEngineCreator.updateTemplateScheme(scheme);
    }

    public void release() {
        // After this the context, project and all maps are null, so no other method of this editor
        // may be called.
        mContext = null;
        mVideoProject = null;
        mEffectEditorContext = null;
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
}
