/*
 * Manages a project's opening and closing effects. Each end holds either a motion-effect engine or
 * a path-based effect of the NANJING category. A scheme given to updateBeginEffect or
 * updateEndEffect first removes that end's current engine, then either builds a new engine through
 * the engine creator or stores the scheme's path. An engine goes on the shared timeline effect
 * when its head (or tail) duration equals its overlap duration, and otherwise on a per-clip motion
 * effect kept in the context's map. The isTimelineBegin and isTimelineEnd flags record that
 * placement, so removal and time-range updates go to the same place. configEffectParam and
 * updateClipInfo later read this state for the first and last clips.
 */
package com.vivo.videoeditorsdk.editor.base.effect.editor;

import com.vivo.mediaeffectsdk.motioneffect.base.enums.BeginEnd;
import com.vivo.mediaeffectsdk.motioneffect.camera.editoreffect.EditorBeginEndEffectEngine;
import com.vivo.videoeditorsdk.editor.api.effect.VMScheme;
import com.vivo.videoeditorsdk.editor.api.entity.input.VMResource;
import com.vivo.videoeditorsdk.editor.api.entity.input.enums.EffectCategory;
import com.vivo.videoeditorsdk.editor.base.effect.BeginEndEffectEngineCreator;
import com.vivo.videoeditorsdk.editor.base.effect.ClipEffectInfo;
import com.vivo.videoeditorsdk.editor.base.effect.ClipEffectSetter;
import com.vivo.videoeditorsdk.editor.base.effect.EditorClipMotionEffect;
import com.vivo.videoeditorsdk.editor.base.effect.TimelineMotionEffect;
import com.vivo.videoeditorsdk.editor.base.utils.VideoProjectClipUtil;
import com.vivo.videoeditorsdk.layer.Clip;
import com.vivo.videoeditorsdk.layer.ImageClip;
import com.vivo.videoeditorsdk.utils.Logger;
import com.vivo.videoeditorsdk.videoeditor.VideoProject;

/**
 *  片头片尾 动效/AE特效编辑控制类，可以管理整个片头片尾动效/AE特效
 *  根据[特效方案](VMScheme)描述添加动效/AE特效，移除动效/AE特效，动效特效时间编辑
 */
public class BeginEndEffectEditor {
    private static final String TAG = "BeginEndEffectEditor";

    /**
     * Shared source of the project, resource, timeline effect and the clip-to-motion-effect map
     * that this editor reads and writes.
     */
    private EffectEditorContext mEffectEditorContext;

    /**
     * Builds engines from whatever scheme it last received; updateBeginEffect and updateEndEffect
     * hand it the scheme before asking for an engine.
     */
    private BeginEndEffectEngineCreator mEngineCreator;

    // 是否片头特效是timeline特效
    private boolean isTimelineBegin = false;
    // 是否片尾特效是timeline特效
    private boolean isTimelineEnd = false;

    // beginEndEffectEditor当前的状态，通过scheme获取到
    private EffectCategory mCurrentBeginCategory = EffectCategory.NONE;
    /**
     * Closing category: MOTION_EFFECT means an engine sits on the timeline or on the last clip,
     * and NANJING_EFFECT means mAeEndPath holds the effect path; both categories start as NONE.
     */
    private EffectCategory mEndEffectCategory = mCurrentBeginCategory;
    private EffectCategory mBeginEffectCategory = mCurrentBeginCategory;

    private VideoProject mVideoProject;
    /**
     * Path of a path-based opening effect; set only by a NANJING begin scheme, and cleared when a
     * motion scheme replaces it or a null scheme removes it.
     */
    private String mAeBeginPath;
    private String mAeEndPath;

    private VMResource mResource;
    /**
     * Shared timeline effect that receives engines whose head or tail duration equals their
     * overlap duration.
     */
    private TimelineMotionEffect mTimelineMotionEffect;

    /**
     * Caches the context's objects once, so EffectEditorContext.init must already have run; until
     * then getVideoProject and getTimelineMotionEffect return null.
     */
    public BeginEndEffectEditor(EffectEditorContext effectEditorContext) {
        mEffectEditorContext = effectEditorContext;
        mVideoProject = mEffectEditorContext.getVideoProject();
        mResource = mEffectEditorContext.getResource();
        mEngineCreator = new BeginEndEffectEngineCreator(effectEditorContext);
        mTimelineMotionEffect = mEffectEditorContext.getTimelineMotionEffect();
    }

    /**
     * 配置片头片尾 AE特效和动效的的Clip Effect 参数
     */
    public Clip.EffectParameters.Builder configEffectParam(Clip clip, int clipIndex,
                                                           Clip.EffectParameters.Builder builder) {
        // In a one-clip project index 0 is both first and last, so both branches run, and the end
        // branch layers the closing effects onto the builder that already carries the opening
        // ones.
        int clipCount = VideoProjectClipUtil.getClipCount(mVideoProject);
        EditorClipMotionEffect editorClipMotionEffect = mEffectEditorContext.getEditorClipMotionEffect(clip);

        // 首段片头
        if (clipIndex == 0) {
            EditorClipMotionEffect motionEffect = null;
            // A per-clip motion effect is passed on only while it still holds an engine; otherwise
            // the setter gets null.
            if (editorClipMotionEffect != null && editorClipMotionEffect.containsEngine()) {
                motionEffect = editorClipMotionEffect;
            }
            // The path layer is applied after the motion layer; mAeBeginPath stays null unless a
            // NANJING begin scheme was set.
            builder = ClipEffectSetter.setExtendEffect(clip, motionEffect, builder);

            // 如果有AE特效，叠加AE特效
            builder = ClipEffectSetter.setAeBeginEffect(clip, mAeBeginPath, builder);
        }

        // 尾段特效
        if (clipIndex == clipCount - 1) {
            EditorClipMotionEffect motionEffect = null;
            if (editorClipMotionEffect != null && editorClipMotionEffect.containsEngine()) {
                motionEffect = editorClipMotionEffect;
            }
            Clip.EffectParameters.Builder paramBuilder = ClipEffectSetter.setExtendEffect(clip, motionEffect, builder);

            // 如果有AE特效，叠加AE特效
            paramBuilder = ClipEffectSetter.setAeEndEffect(clip, mAeEndPath, paramBuilder);
            // Middle clips skip both branches and get the builder back unchanged.
            return paramBuilder;
        }
        return builder;
    }

    /**
     * Resets only the categories and placement flags to their initial values; stored paths and
     * placed engines are left as they are.
     */
    public void release() {
        mEndEffectCategory = mBeginEffectCategory = EffectCategory.NONE;
        isTimelineBegin = false;
        isTimelineEnd = false;
    }

    public void removeAll() {
        Logger.d(TAG, " remove all begin end ");
        // Only motion engines are removed; the stored paths and categories keep their values.
        removeMotionEffectBegin(VideoProjectClipUtil.getClip(0, mVideoProject));
        int endIndex = VideoProjectClipUtil.getClipCount(mVideoProject) - 1;
        removeMotionEffectEnd(VideoProjectClipUtil.getClip(endIndex, mVideoProject));
    }

    /**
     * 移除片尾动效，如果是timeline类型的，移除timeline中的片尾引擎
     */
    public void removeMotionEffectEnd(Clip clip) {
        // The flag, not the clip, decides where the engine lives; in the timeline case the clip
        // argument is ignored, and clearing the flag makes the next removal look at the clip
        // instead.
        if (isTimelineEnd) {
            mTimelineMotionEffect.removeEndEngine();
            isTimelineEnd = false;
        } else {
            EditorClipMotionEffect editorClipMotionEffect = mEffectEditorContext.getEditorClipMotionEffect(clip);
            // A clip with no motion effect in the map has no engine to remove.
            if (editorClipMotionEffect != null) {
                editorClipMotionEffect.removeEngine(BeginEnd.END);
            }
        }
    }

    /**
     * 根据特效方案更新片头特效，可以是AE特效，或者动效特效
     */
    public void updateBeginEffect(VMScheme scheme) {
        Logger.d(TAG, " updateBeginEffect " + scheme);
        // The opening effect always belongs to clip 0; with no such clip the call changes nothing.
        Clip clip = VideoProjectClipUtil.getClip(0, mVideoProject);
        if (clip == null) {
            return;
        }
        // A null scheme means removal, and the current category decides whether an engine is
        // removed or only the path is dropped.
        if (scheme == null) {
            // 移除操作
            if (mBeginEffectCategory == EffectCategory.MOTION_EFFECT) {
                // 动效移除
                removeMotionEffectBegin(clip);
            } else {
                // AE移除
                mAeBeginPath = null;
            }
            mBeginEffectCategory = EffectCategory.NONE;
        } else {
            // The old engine is removed before the new one is placed because
            // removeMotionEffectBegin reads isTimelineBegin, which still describes the old
            // placement; placing first would overwrite the flag and the old engine could no longer
            // be found.
            if (scheme.getEffectCategory() == EffectCategory.MOTION_EFFECT) {
                mEngineCreator.updateScheme(scheme);
                mBeginEffectCategory = EffectCategory.MOTION_EFFECT;
                mAeBeginPath = null;
                // 根据scheme的类型创建动效引擎 EditorBeginEndEffectEngine
                removeMotionEffectBegin(clip);
                // A null engine is ignored by updateBeginEndMotionEffect.
                EditorBeginEndEffectEngine engine = mEngineCreator.createBeginEndEngine(BeginEnd.BEGIN, scheme.isAsset());
                updateBeginEndMotionEffect(clip, engine, BeginEnd.BEGIN);
            } else if (scheme.getEffectCategory() == EffectCategory.NANJING_EFFECT) {
                // Any motion engine is removed before the path is stored; categories other than
                // MOTION_EFFECT and NANJING_EFFECT leave all state unchanged.
                removeMotionEffectBegin(clip);
                mBeginEffectCategory = EffectCategory.NANJING_EFFECT;
                mAeBeginPath = scheme.getPath();
            }
        }
    }

    /**
     * 更新clips片头片尾可编辑的动效特效时间范围
     */
    public void updateBeginEndTimeRange() {
        Clip beginClip = VideoProjectClipUtil.getClip(0, mVideoProject);
        EditorClipMotionEffect beginEffect = mEffectEditorContext.getEditorClipMotionEffect(beginClip);
        Clip endClip = VideoProjectClipUtil.getClip(VideoProjectClipUtil.getClipCount(mVideoProject) - 1, mVideoProject);
        EditorClipMotionEffect endEffect = mEffectEditorContext.getEditorClipMotionEffect(endClip);

        // A timeline opening spans the whole project, and getTotalTime also re-registers the
        // timeline effect if the project length has changed.
        if (isTimelineBegin) {
            mTimelineMotionEffect.updateBeginEffectTimeRange(mEffectEditorContext.getTotalTime());
        } else if (beginEffect != null) {
            // A clip-level opening is sized from the first clip's duration and head duration.
            beginEffect.updateEffectTimeRange(beginClip.getDuration(), beginClip.getHeadDurationMs());
        }
        Logger.d(TAG, "updateBeginEndTimeRange isTimelineBegin: " + isTimelineBegin + ", beginEffect: "
                + beginEffect + ", isTimelineEnd: " + isTimelineEnd + ", endEffect: " + endEffect);
        if (isTimelineEnd) {
            // The end timeline effect takes the begin head duration when the begin effect is also
            // on the timeline, otherwise clip head duration of the first clip.
            mTimelineMotionEffect.updateEndEffectTimeRange(mEffectEditorContext.getTotalTime(),
                    isTimelineBegin ? mTimelineMotionEffect.getHeadDurationMs() : beginClip.getHeadDurationMs());
        } else if (endEffect != null) {
            // A clip-level closing gets the last clip's duration and that clip's head duration.
            endEffect.updateEffectTimeRange(endClip.getDuration(), endClip.getHeadDurationMs());
        }
    }

    /**
     * 更新片头片尾对应的clipInfo
     */
    public void updateClipInfo(int clipIndex, ClipEffectInfo clipEffectInfo){
        // In a one-clip project both branches fill the same clipEffectInfo.
        int clipCount = VideoProjectClipUtil.getClipCount(mVideoProject);
        if (clipIndex == 0) {
            // With category NONE these defaults stay, so the info reports a null path and zero
            // durations.
            int beginDuration = 0;
            Clip clip = VideoProjectClipUtil.getClip(clipIndex, mVideoProject);
            int heahOverlap= 0;
            String path = null;
            EditorClipMotionEffect motionEffect = mEffectEditorContext.getEditorClipMotionEffect(clip);
            if (mBeginEffectCategory == EffectCategory.MOTION_EFFECT && !isTimelineBegin && motionEffect != null) {
                // The motion category reads from where the engine was placed: the clip's motion
                // effect here, the timeline effect below.
                path = motionEffect.getBeginPath();
                beginDuration = motionEffect.getHeadDurationMs();
                heahOverlap = motionEffect.getOverlapHeadDurationMs();
            } else if (mBeginEffectCategory == EffectCategory.MOTION_EFFECT) {
                path = mTimelineMotionEffect.getBeginPath();
                beginDuration = mTimelineMotionEffect.getHeadDurationMs();
                heahOverlap = mTimelineMotionEffect.getOverlapHeadDurationMs();
            } else if (mBeginEffectCategory == EffectCategory.NANJING_EFFECT || mBeginEffectCategory == EffectCategory.AE_JSON_EFFECT) {
                path = mAeBeginPath;
                beginDuration = clip.getHeadDurationMs();
                heahOverlap = clip.getOverlapHeadDurationMs();
            }
            clipEffectInfo.setEffectBeginPath(path);
            clipEffectInfo.setBeginDurationMs(beginDuration);
            // Extra duration is the part not overlapping, e.g. head 3000 ms with overlap 1000 ms
            // gives 2000 ms.
            clipEffectInfo.setBeginExtraDurationMs(beginDuration - heahOverlap);
            clipEffectInfo.setBeginOverlapDurationMs(heahOverlap);
            clipEffectInfo.setBeginEffectCategory(mBeginEffectCategory);
            Logger.d(TAG, " update begin ClipInfo " + clipEffectInfo);
        }

        if (clipIndex == clipCount - 1) {
            int endDuration = 0;
            int tailOverlap = 0;
            String path = null;
            Clip clip = VideoProjectClipUtil.getClip(clipIndex, mVideoProject);
            EditorClipMotionEffect motionEffect = mEffectEditorContext.getEditorClipMotionEffect(clip);
            // Mirrors the opening branch with tail durations, reading from the clip effect or the
            // timeline according to where the closing engine was placed.
            if (mEndEffectCategory == EffectCategory.MOTION_EFFECT && !isTimelineEnd && motionEffect != null) {
                path = motionEffect.getEndPath();
                endDuration = motionEffect.getTailDurationMs();
                tailOverlap = motionEffect.getOverlapTailDurationMs();
            } else if (mEndEffectCategory == EffectCategory.MOTION_EFFECT) {
                path = mTimelineMotionEffect.getEndPath();
                endDuration = mTimelineMotionEffect.getTailDurationMs();
                tailOverlap = mTimelineMotionEffect.getOverlapTailDurationMs();
            } else if (mEndEffectCategory == EffectCategory.NANJING_EFFECT || mEndEffectCategory == EffectCategory.AE_JSON_EFFECT) {
                path = mAeEndPath;
                endDuration = clip.getTailDurationMs();
                tailOverlap = clip.getOverlapTailDurationMs();
            }
            clipEffectInfo.setEffectEndPath(path);
            clipEffectInfo.setEndDurationMs(endDuration);
            // For example, tail 2500 ms with overlap 500 ms gives an extra 2000 ms.
            clipEffectInfo.setEndExtraDurationMs(endDuration - tailOverlap);
            clipEffectInfo.setEndOverlapDurationMs(tailOverlap);
            clipEffectInfo.setEndEffectCategory(mEndEffectCategory);
            Logger.d(TAG, " update end ClipInfo " + clipEffectInfo);
        }
    }

    /**
     * 根据特效方案更新片尾特效，可以是AE特效，或者动效特效
     */
    public void updateEndEffect(VMScheme scheme) {
        Logger.d(TAG, " updateEndEffect " + scheme);
        // The closing effect belongs to the last clip, at index count minus one.
        int index = VideoProjectClipUtil.getClipCount(mVideoProject) - 1;
        Clip clip = VideoProjectClipUtil.getClip(index, mVideoProject);
        if (clip == null) {
            return;
        }
        // A null scheme means removal, and the current closing category decides whether an engine
        // is removed or only the path is dropped.
        if (scheme == null) {
            // 移除操作
            if (mEndEffectCategory == EffectCategory.MOTION_EFFECT) {
                // 动效移除
                removeMotionEffectEnd(clip);
            } else {
                // AE移除
                mAeEndPath = null;
            }
            mEndEffectCategory = EffectCategory.NONE;
        } else {
            // Same order as for the opening: remove the old engine while isTimelineEnd still
            // describes it, then create and place the new one.
            if (scheme.getEffectCategory() == EffectCategory.MOTION_EFFECT) {
                mEngineCreator.updateScheme(scheme);
                mEndEffectCategory = EffectCategory.MOTION_EFFECT;
                mAeEndPath = null;
                // 根据scheme的类型创建动效引擎 EditorBeginEndEffectEngine
                removeMotionEffectEnd(clip);
                EditorBeginEndEffectEngine engine = mEngineCreator.createBeginEndEngine(BeginEnd.END, scheme.isAsset());
                updateBeginEndMotionEffect(clip, engine, BeginEnd.END);
            } else if (scheme.getEffectCategory() == EffectCategory.NANJING_EFFECT) {
                // Any motion engine is removed before the path is stored.
                removeMotionEffectEnd(clip);
                mAeEndPath = scheme.getPath();
                mEndEffectCategory = EffectCategory.NANJING_EFFECT;
            }
        }
    }

    /**
     * 使用模板配置的参数 生成 对应的动效特效
     * 然后添加到对应的clip里面
     */
    public void updateTemplateBeginEndEffect(Clip firsClip, Clip lastClip) {
        // Existing engines are not removed first, categories change only for ends where an engine
        // was created, and stored paths are left as they are.
        EditorBeginEndEffectEngine beginEngine = mEngineCreator.createTemplateBeginEngine();
        EditorBeginEndEffectEngine endEngine = mEngineCreator.createTemplateEndEngine();
        if (beginEngine != null) {
            updateBeginEndMotionEffect(firsClip, beginEngine, BeginEnd.BEGIN);
            mBeginEffectCategory = EffectCategory.MOTION_EFFECT;
        }
        if (endEngine != null) {
            updateBeginEndMotionEffect(lastClip, endEngine, BeginEnd.END);
            mEndEffectCategory = EffectCategory.MOTION_EFFECT;
        }
    }

    /**
     * Only the engine creator receives this scheme; the context keeps its own template scheme
     * through its own updateTemplateScheme.
     */
    public void updateTemplateScheme(VMScheme templateScheme) {
        mEngineCreator.updateScheme(templateScheme);
    }

    /**
     * 移除片头的Timeline或者Clip动效
     */
    private void removeMotionEffectBegin(Clip clip) {
        // Same as removeMotionEffectEnd for the opening: the flag picks the timeline or the clip,
        // and is cleared after a timeline removal.
        if (isTimelineBegin) {
            mTimelineMotionEffect.removeBeginEngine();
            isTimelineBegin = false;
        } else {
            EditorClipMotionEffect editorClipMotionEffect = mEffectEditorContext.getEditorClipMotionEffect(clip);
            if (editorClipMotionEffect != null) {
                editorClipMotionEffect.removeEngine(BeginEnd.BEGIN);
            }
        }
    }

    /**
     * 更新片头或片尾的Timeline或者Clip动效
     */
    private void updateBeginEndMotionEffect(final Clip clip, final EditorBeginEndEffectEngine engine, BeginEnd beginEnd) {
        // Without an engine the placement flags keep their previous values.
        if (engine == null) {
            return;
        }
        boolean isTimeline = false;
        if (beginEnd == BeginEnd.BEGIN) {
            // For example, head 2000 ms with overlap 2000 ms goes on the timeline, while head 2000
            // ms with overlap 500 ms goes on the clip.
            if (engine.getHeadDurationMs() == engine.getOverlapHeadDurationMs()) {
                isTimelineBegin = true;
                isTimeline = true;
            } else {
                isTimeline = false;
                isTimelineBegin = false;
            }
        } else if (beginEnd == BeginEnd.END) {
            if (engine.getTailDurationMs() == engine.getOverlapTailDurationMs()) {
                isTimelineEnd = true;
                isTimeline = true;
            } else {
                isTimeline = false;
                isTimelineEnd = false;
            }
        }
        Logger.d(TAG, " updateBeginEndMotionEffect, isTimeline : " + isTimeline + " begin or end : " + beginEnd);
        if (isTimeline) {
            if (beginEnd == BeginEnd.BEGIN) {
                mTimelineMotionEffect.setBeginEffectEngine(engine);
            } else {
                mTimelineMotionEffect.setEndEffectEngine(engine);
            }
        } else {
            // The stored effect, a new one or a clone of the existing one, replaces the map entry
            // before the engine is added to it.
            EditorClipMotionEffect editorClipMotionEffect = mEffectEditorContext.getEditorClipMotionEffect(clip);
            EditorClipMotionEffect motionEffect = null;
            if (editorClipMotionEffect == null) {
                // A new effect is told whether the clip is an ImageClip.
                boolean isImage = clip instanceof ImageClip;
                motionEffect = new EditorClipMotionEffect(mEffectEditorContext.getContext(), isImage);
            } else {
                motionEffect = (EditorClipMotionEffect)editorClipMotionEffect.clone();
            }
            mEffectEditorContext.putEditorClipMotionEffect(clip, motionEffect);
            motionEffect.addEngine(engine, beginEnd);
        }
    }
}
