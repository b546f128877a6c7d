/*
 * Manages the head and tail effects of a video project, which sit on its first and last clips. A
 * scheme passed to updateBeginEffect or updateEndEffect becomes one of two things: a motion
 * engine, which the engine creator builds and which is attached to the timeline motion effect or
 * to the clip's EditorClipMotionEffect, or a recorded AE path. After that, the clip's effect
 * parameters are rebuilt, its ClipEffectInfo is refreshed and the head and tail time ranges are
 * recomputed, in that order. The category fields, AE paths and timeline flags are shared state,
 * and removal and info reporting read them to know where each effect lives.
 */
package com.vivo.videoeditorsdk.motioneffect.api.editor.base;

import android.text.TextUtils;

import com.vivo.mediaeffectsdk.motioneffect.base.enums.BeginEnd;
import com.vivo.videoeditorsdk.editor.api.entity.input.enums.EffectCategory;
import com.vivo.mediaeffectsdk.motioneffect.base.enums.SchemeCategory;
import com.vivo.mediaeffectsdk.motioneffect.camera.editoreffect.EditorBeginEndEffectEngine;
import com.vivo.videoeditorsdk.layer.Clip;
import com.vivo.videoeditorsdk.layer.ImageClip;
import com.vivo.videoeditorsdk.motioneffect.api.editor.IBeginEndEffectEditor;
import com.vivo.videoeditorsdk.motioneffect.api.entity.input.VEBeginEffectData;
import com.vivo.videoeditorsdk.motioneffect.api.entity.input.VEEndEffectData;
import com.vivo.videoeditorsdk.motioneffect.api.entity.input.VEResource;
import com.vivo.videoeditorsdk.motioneffect.api.entity.input.VEScheme;
import com.vivo.videoeditorsdk.motioneffect.api.entity.output.ClipEffectInfo;
import com.vivo.videoeditorsdk.motioneffect.api.entity.output.EffectInfo;
import com.vivo.videoeditorsdk.motioneffect.base.ClipEffectSetter;
import com.vivo.videoeditorsdk.motioneffect.base.EffectEditorContext;
import com.vivo.videoeditorsdk.motioneffect.core.BeginEndEffectEngineCreator;
import com.vivo.videoeditorsdk.motioneffect.core.EditorClipMotionEffect;
import com.vivo.videoeditorsdk.utils.Logger;

class BeginEndEffectEditor extends BaseTimelineEditor implements IBeginEndEffectEditor {

    private static final String TAG = "BeginEndEffectEditor";
    //头/尾特效是否挂在timeline上，而非clip上的引擎实例
    private boolean isTimelineBegin = false;
    private boolean isTimelineEnd = false;

    /**
     * Path of the active NANJING_EFFECT head. It is set only when a NANJING_EFFECT begin scheme is
     * applied, and cleared to null when a motion begin scheme replaces it or a non-motion head is
     * removed.
     */
    private String mAeBeginPath;
    /**
     * Tail twin of mAeBeginPath, set and cleared by the same rules for end schemes.
     */
    private String mAeEndPath;

    private EffectCategory mCurrentBeginCategory = EffectCategory.NONE;
    /**
     * Kind of head effect now active; the field below holds the same for the tail. Removal uses it
     * to decide between detaching an engine and dropping the AE path, and updateEffectInfo uses it
     * to choose where durations come from. Removal and release reset it to NONE.
     */
    private EffectCategory mBeginEffectCategory = EffectCategory.NONE;
    private EffectCategory mEndEffectCategory = EffectCategory.NONE;

    /**
     * Shared by head, tail and template engines. Its scheme is set through updateScheme, and the
     * create calls take no scheme of their own.
     */
    private BeginEndEffectEngineCreator mEngineCreator;

    public BeginEndEffectEditor(EffectEditorContext context) {
        super(context);
        mEngineCreator = new BeginEndEffectEngineCreator(context);
    }

    /**
     * Rebuilds and applies the full effect parameters of the clip at index. The aspect mode comes
     * first, then head and tail settings are added to the same builder, all applied in one
     * setClipEffectParams call, and then the clip's ClipEffectInfo is refreshed. A missing clip
     * ends the call with nothing changed.
     */
    private void configEffectParam(int index) {
        Logger.i(TAG, "configEffectParam " + index + " E ");
        Clip clip = mVideoProject.getClip(index, true);
        if (clip == null) {
            return;
        }
        //复位Clip当前的长宽比
        Clip.AspectMode aspectMode = mResource.getVideoOrientation() == VEResource.VideoOrientation.PORTRAIT ? Clip.AspectMode.AspectMode9x16 : Clip.AspectMode.AspectMode16x9;
        // Portrait orientation maps to 9x16 and any other orientation to 16x9; the builder
        // returned here is the one the head and tail settings extend.
        Clip.EffectParameters.Builder builder = ClipEffectSetter.setClipAspectMode(clip, aspectMode, null);
        //配置头尾特效参数
        builder = configClipEffectParam(clip, index, builder);
        //设置组合特效
        ClipEffectSetter.setClipEffectParams(clip, builder, null);
        updateClipInfo(index, clip);
        Logger.i(TAG, "configEffectParam " + index + " X ");
    }

    /**
     * Adds head settings when index is 0 and tail settings when index is the last. Other clips get
     * the builder back unchanged, and with a single clip both branches run on it. The clip's
     * motion effect is passed on only if it holds an engine; otherwise null is passed.
     */
    public Clip.EffectParameters.Builder configClipEffectParam(Clip clip, int index, Clip.EffectParameters.Builder builder) {
        //开头转场，结束转场，
        int count = mVideoProject.getClipCount();
        EditorClipMotionEffect motionEffect = mEffectEditorContext.getEditorClipMotionEffect(clip);
        if (index == 0) {
            //是第一个
            EditorClipMotionEffect beginEffect = motionEffect;
            if (beginEffect == null || !beginEffect.containsEngine()) {
                beginEffect = null;
            }
            //设置扩展特效
            builder = ClipEffectSetter.setExtendEffect(clip, beginEffect, builder);
            //设置AE头
            builder = ClipEffectSetter.setAeBeginEffect(clip, mAeBeginPath, builder);
        }

        if (index == count - 1) {
            EditorClipMotionEffect endEffect = motionEffect;
            if (endEffect == null || !endEffect.containsEngine()) {
                endEffect = null;
            }
            //设置扩展特效
            builder = ClipEffectSetter.setExtendEffect(clip, endEffect, builder);
            //设置AE尾
            builder = ClipEffectSetter.setAeEndEffect(clip, mAeEndPath, builder);
        }
        return builder;
    }
    /**
     * Rebuilds a BEGIN scheme from saved data and applies it through updateBeginEffect; null data
     * or an empty path does nothing.
     */
    public void recoverBegin(VEBeginEffectData data) {
        if(data != null && !TextUtils.isEmpty(data.getPath())) {
            Logger.i(TAG, "recoverBegin " + data);
            VEScheme scheme = new VEScheme(data.getPath());
            scheme.setEffectCategory(data.getEffectCategory());
            scheme.setSchemeCategory(SchemeCategory.BEGIN);
            scheme.setAsset(data.isAsset());
            updateBeginEffect(scheme);
        }
    }
    
    /**
     * End counterpart of recoverBegin, building an END scheme for updateEndEffect.
     */
    public void recoverEnd(VEEndEffectData data) {
        if(data != null && !TextUtils.isEmpty(data.getPath())) {
            Logger.i(TAG, "recoverEnd " + data);
            VEScheme scheme = new VEScheme(data.getPath());
            scheme.setEffectCategory(data.getEffectCategory());
            scheme.setSchemeCategory(SchemeCategory.END);
            scheme.setAsset(data.isAsset());
            updateEndEffect(scheme);
        }
    }

    /**
     * 重置头尾特效的类别和timeline状态
     */
    @Override
    public void release() {
        super.release();
        mBeginEffectCategory = EffectCategory.NONE;
        mEndEffectCategory = EffectCategory.NONE;

        isTimelineBegin = false;
        isTimelineEnd = false;
    }

    /**
     * Detaches head and tail motion engines from wherever the timeline flags say they are;
     * categories and AE paths are not changed here.
     */
    @Override
    public void removeAll() {
        Logger.i(TAG, " remove all begin end ");
        //移除所有头设置
        Clip beginClip = mVideoProject.getClip(0, true);
        removeMotionEffectBegin(beginClip);
        int count = mVideoProject.getClipCount() - 1;
        Clip endClip = mVideoProject.getClip(count, true);
        removeMotionEffectEnd(endClip);
    }

    @Override
    public int removeBeginEffect() {
        // A null scheme takes the removal path of updateBeginEffectEngine, after which parameters
        // and time ranges are rebuilt as usual.
        updateBeginEffect(null);
        return -1;
    }

    @Override
    public int removeEndEffect() {
        updateEndEffect(null);
        return -1;
    }

    /**
     * The order matters: the engine and flags must be in place before configEffectParam reads the
     * clip's motion effect, and the time ranges are computed last, against that result.
     */
    @Override
    public void updateBeginEffect(VEScheme effectScheme) {
        //1. 基于effectScheme 创建引擎并放入特效集合中
        updateBeginEffectEngine(effectScheme);
        //2. 设置公共属性和timeline的特效属性
        configEffectParam(0);
        //3. 设置当前的头尾时长
        updateBeginEndTimeRange();
    }

    /**
     * Pushes current durations into whichever holder has each engine. The timeline motion effect
     * gets the project total time, while a clip-level effect gets its clip's duration and head
     * length. With no timeline flag and no clip effect, that side is left alone.
     */
    public void updateBeginEndTimeRange() {
        Clip beginClip = mVideoProject.getClip(0, true);
        EditorClipMotionEffect beginEffect = mEffectEditorContext.getEditorClipMotionEffect(beginClip);
        int count = mVideoProject.getClipCount() - 1;
        Clip endClip = mVideoProject.getClip(count, true);
        EditorClipMotionEffect endEffect = mEffectEditorContext.getEditorClipMotionEffect(endClip);
        if (isTimelineBegin) {
            mTimelineMotionEffect.updateBeginEffectTimeRange(getTotalTime());
        } else if (beginEffect != null) {
            beginEffect.updateEffectTimeRange(beginClip.getDuration(), beginClip.getHeadDurationMs());
        }
        Logger.i(TAG, "updateBeginEndTimeRange isTimelineBegin: " + isTimelineBegin + ", beginEffect: " + beginEffect + ", isTimelineEnd: " + isTimelineEnd + ", endEffect: " + endEffect);
        if (isTimelineEnd) {
            // The second argument is the timeline head length when the begin effect is on the
            // timeline, and the begin clip's head length otherwise.
            mTimelineMotionEffect.updateEndEffectTimeRange(getTotalTime(), isTimelineBegin ? mTimelineMotionEffect.getHeadDurationMs() : beginClip.getHeadDurationMs());
        } else if (endEffect != null) {
            endEffect.updateEffectTimeRange(endClip.getDuration(), endClip.getHeadDurationMs());
        }
    }
    /**
     * Fills head fields only for index 0 and tail fields only for the last index, so a single clip
     * gets both; input that is not a ClipEffectInfo is ignored. Motion effects report durations
     * from the timeline motion effect and AE categories from the clip, while any other category
     * reports a null path and zeros.
     */
    @Override
    public void updateEffectInfo(EffectInfo info) {
        int count = mVideoProject.getClipCount();
        int index = info.getIndex();
        if (info instanceof ClipEffectInfo) {
            ClipEffectInfo clipEffectInfo = (ClipEffectInfo) info;
            int beginDurationMs = 0;
            int beginExtraDuration = 0;
            int beginOverlapDuration = 0;
            int endDuration = 0;
            int endExtraDuration = 0;
            int endOverlapDuration = 0;
            String effectBeginPath = null;
            String effectEndPath = null;
            Clip clip = null;
            if (index == 0) {
                clip = mVideoProject.getClip(index, true);
                if (mBeginEffectCategory == EffectCategory.MOTION_EFFECT) {
                    effectBeginPath = mTimelineMotionEffect.getBeginPath();
                    beginDurationMs = mTimelineMotionEffect.getHeadDurationMs();
                    beginOverlapDuration = mTimelineMotionEffect.getOverlapHeadDurationMs();
                } else if (mBeginEffectCategory == EffectCategory.NANJING_EFFECT || mBeginEffectCategory == EffectCategory.AE_JSON_EFFECT) {
                    effectBeginPath = mAeBeginPath;
                    beginDurationMs = clip.getHeadDurationMs();
                    beginOverlapDuration = clip.getOverlapHeadDurationMs();
                }
                // Extra time is the head length beyond the overlap: head 1500 ms with 1000 ms
                // overlap gives 500 ms.
                beginExtraDuration = beginDurationMs - beginOverlapDuration;
                clipEffectInfo.setEffectBeginPath(effectBeginPath);
                clipEffectInfo.setBeginDurationMs(beginDurationMs);
                clipEffectInfo.setBeginExtraDurationMs(beginExtraDuration);
                clipEffectInfo.setBeginOverlapDurationMs(beginOverlapDuration);
                clipEffectInfo.setBeginEffectCategory(mBeginEffectCategory);
                Logger.i(TAG, " update begin ClipInfo " + clipEffectInfo);
            }
            if (index == count - 1) {
                clip = mVideoProject.getClip(index, true);
                if (mEndEffectCategory == EffectCategory.MOTION_EFFECT) {
                    effectEndPath = mTimelineMotionEffect.getEndPath();
                    endDuration = mTimelineMotionEffect.getTailDurationMs();
                    endOverlapDuration = mTimelineMotionEffect.getOverlapTailDurationMs();
                } else if (mEndEffectCategory == EffectCategory.NANJING_EFFECT || mEndEffectCategory == EffectCategory.AE_JSON_EFFECT) {
                    effectEndPath = mAeEndPath;
                    endDuration = clip.getTailDurationMs();
                    endOverlapDuration = clip.getOverlapTailDurationMs();
                }
                // Same rule for the tail: tail 2000 ms with 2000 ms overlap gives 0 ms of extra
                // time.
                endExtraDuration = endDuration - endOverlapDuration;
                clipEffectInfo.setEffectEndPath(effectEndPath);
                clipEffectInfo.setEndDurationMs(endDuration);
                clipEffectInfo.setEndExtraDurationMs(endExtraDuration);
                clipEffectInfo.setEndOverlapDurationMs(endOverlapDuration);
                clipEffectInfo.setEndEffectCategory(mEndEffectCategory);
                Logger.i(TAG, " update end ClipInfo " + clipEffectInfo);
            }
        }
    }


    /**
     * Tail counterpart of updateBeginEffect. The last index is read at call time, so it follows
     * the current clip count.
     */
    @Override
    public void updateEndEffect(VEScheme effectScheme) {
        //1. 基于effectScheme 创建引擎并放入特效集合中
        updateEndEffectEngine(effectScheme);
        //2. 设置公共属性和timeline的特效属性
        configEffectParam(mVideoProject.getClipCount() - 1);
        //3. 设置当前的头尾时长
        updateBeginEndTimeRange();
    }

    /**
     * Only MOTION_EFFECT and NANJING_EFFECT schemes change state; a scheme of any other category
     * leaves the engine, path and category as they were. A missing first clip also makes this a
     * no-op.
     */
    private void updateBeginEffectEngine(VEScheme effectScheme) {
        Logger.i(TAG, " updateBeginEffectEngine " + effectScheme);
        Clip clip = mVideoProject.getClip(0, true);
        if (clip != null) {
            if (effectScheme == null) {
                // With a null scheme, a motion head is detached, while any other state only drops
                // the AE path.
                if (mBeginEffectCategory == EffectCategory.MOTION_EFFECT) {
                    removeMotionEffectBegin(clip);
                } else {
                    mAeBeginPath = null;
                }
                mBeginEffectCategory = EffectCategory.NONE;
            } else {
                if (effectScheme.getEffectCategory() == EffectCategory.MOTION_EFFECT) {
                    // createBeginEndEngine takes no scheme, so the creator must hold this one
                    // before the engine is built.
                    mEngineCreator.updateScheme(effectScheme);
                    mBeginEffectCategory = EffectCategory.MOTION_EFFECT;
                    mAeBeginPath = null;
                    //移除施加的特效
                    removeMotionEffectBegin(clip);
                    // The removal above must come first, because it finds the old engine through
                    // isTimelineBegin, which this call overwrites for the new engine.
                    updateBeginEndMotionEffect(clip, mEngineCreator.createBeginEndEngine(BeginEnd.BEGIN, effectScheme.isAsset()), BeginEnd.BEGIN);
                } else if (effectScheme.getEffectCategory() == EffectCategory.NANJING_EFFECT) {
                    removeMotionEffectBegin(clip);
                    //清除施加的特效后记录AE路径
                    mBeginEffectCategory = EffectCategory.NANJING_EFFECT;
                    mAeBeginPath = effectScheme.getPath();
                }
            }
        }
    }
    /**
     * The timeline flag tells where the current head engine lives. Clearing it after a timeline
     * removal stops later removals and range updates from addressing the timeline again. For a
     * clip-level engine, only the BEGIN engine is taken off the clip's effect.
     */
    private void removeMotionEffectBegin(Clip beginClip) {
        //移除特效
        if (isTimelineBegin) {
            mTimelineMotionEffect.removeBeginEngine();
            isTimelineBegin = false;
        } else {
            EditorClipMotionEffect beginEffect = mEffectEditorContext.getEditorClipMotionEffect(beginClip);
            if (beginEffect != null) {
                beginEffect.removeEngine(BeginEnd.BEGIN);
            }
        }
    }

    /**
     * Tail twin of removeMotionEffectBegin, keyed on isTimelineEnd and BeginEnd.END.
     */
    private void removeMotionEffectEnd(Clip endClip) {
        //移除特效
        if (isTimelineEnd) {
            mTimelineMotionEffect.removeEndEngine();
            isTimelineEnd = false;
        } else {
            EditorClipMotionEffect endEffect = mEffectEditorContext.getEditorClipMotionEffect(endClip);
            if (endEffect != null) {
                endEffect.removeEngine(BeginEnd.END);
            }
        }
    }

    /**
     * Chooses where a new engine lives. When its head or tail length equals its overlap, so that
     * it adds no extra time, it goes on the timeline motion effect and the matching flag is set;
     * otherwise it is added to the clip's EditorClipMotionEffect. For example, head 1000 ms with
     * overlap 1000 ms goes to the timeline, while head 1500 ms with overlap 1000 ms goes to the
     * clip. A null engine changes nothing, flags included.
     */
    private void updateBeginEndMotionEffect(Clip clip, EditorBeginEndEffectEngine beginEndEngine, BeginEnd beginEnd) {
        if (beginEndEngine == null) {
            return;
        }
        boolean isTimeline;
        if (beginEnd == BeginEnd.BEGIN) {
            isTimeline = beginEndEngine.getHeadDurationMs() == beginEndEngine.getOverlapHeadDurationMs();
            isTimelineBegin = isTimeline;
        } else if (beginEnd == BeginEnd.END) {
            isTimeline = beginEndEngine.getTailDurationMs() == beginEndEngine.getOverlapTailDurationMs();
            isTimelineEnd = isTimeline;
        } else {
            isTimeline = false;
        }
        Logger.i(TAG, " updateBeginEndMotionEffect, isTimeline : " + isTimeline + " begin or end : " + beginEnd);
        if (isTimeline) {//引用到timelineEffect
            if (beginEnd == BeginEnd.BEGIN) {
                mTimelineMotionEffect.setBeginEffectEngine(beginEndEngine);
            } else {
                mTimelineMotionEffect.setEndEffectEngine(beginEndEngine);
            }
        } else {
            //Clip上已有特效管理类时复制一份，否则新建，再添加引擎
            EditorClipMotionEffect motionEffect = mEffectEditorContext.getEditorClipMotionEffect(clip);
            // With no effect stored for the clip, a new one is made, flagged by whether the clip
            // is an ImageClip. An existing one is replaced by the result of its clone(), and that
            // stored entry then receives the engine.
            if (motionEffect == null) {
                motionEffect = new EditorClipMotionEffect(mEffectEditorContext.getContext(), (clip instanceof ImageClip));
            } else {
                motionEffect = (EditorClipMotionEffect) motionEffect.clone();
            }
            mEffectEditorContext.putEditorClipMotionEffect(clip, motionEffect);
            motionEffect.addEngine(beginEndEngine, beginEnd);
        }
    }

    /**
     * Creates and registers a ClipEffectInfo on first use, then stamps the index, which
     * updateEffectInfo uses to pick head or tail fields.
     */
    private void updateClipInfo(int index, Clip clip) {
        ClipEffectInfo clipEffectInfo = mEffectEditorContext.getClipEffectInfo(clip);
        if (clipEffectInfo == null) {
            clipEffectInfo = new ClipEffectInfo();
            mEffectEditorContext.putClipEffectInfo(clip, clipEffectInfo);
        }
        clipEffectInfo.setIndex(index);
        updateEffectInfo(clipEffectInfo);
    }

    /**
     * Tail counterpart of updateBeginEffectEngine on the clip at the last index; the same category
     * rules and removal-before-attach order apply.
     */
    private void updateEndEffectEngine(VEScheme effectScheme) {
        Logger.i(TAG, " updateEndEffectEngine " + effectScheme);
        int index = mVideoProject.getClipCount() - 1;
        Clip clip = mVideoProject.getClip(index, true);
        if (clip != null) {
            if (effectScheme == null) {
                if (mEndEffectCategory == EffectCategory.MOTION_EFFECT) {
                    removeMotionEffectEnd(clip);
                } else {
                    mAeEndPath = null;
                }
                mEndEffectCategory = EffectCategory.NONE;
            } else {
                if (effectScheme.getEffectCategory() == EffectCategory.MOTION_EFFECT) {
                    mEngineCreator.updateScheme(effectScheme);
                    mEndEffectCategory = EffectCategory.MOTION_EFFECT;
                    mAeEndPath = null;
                    //移除施加的特效
                    removeMotionEffectEnd(clip);
                    updateBeginEndMotionEffect(clip, mEngineCreator.createBeginEndEngine(BeginEnd.END, effectScheme.isAsset()), BeginEnd.END);
                } else if (effectScheme.getEffectCategory() == EffectCategory.NANJING_EFFECT) {
                    removeMotionEffectEnd(clip);
                    //清除施加的特效后记录AE路径
                    mAeEndPath = effectScheme.getPath();
                    mEndEffectCategory = EffectCategory.NANJING_EFFECT;

                }
            }
        }
    }

    /**
     * Attaches template head and tail engines to the given clips, each only if the creator returns
     * one, and marks that side MOTION_EFFECT. It does not itself remove earlier engines, rebuild
     * clip parameters or update time ranges.
     */
    public void updateTemplateBeginEndEffect(Clip firstClip, Clip lastClip) {
        EditorBeginEndEffectEngine beginEngine = mEngineCreator.createTemplateBeginEngine();
        EditorBeginEndEffectEngine endEngine = mEngineCreator.createTemplateEndEngine();
        if (beginEngine != null) {
            updateBeginEndMotionEffect(firstClip, beginEngine, BeginEnd.BEGIN);
            mBeginEffectCategory = EffectCategory.MOTION_EFFECT;
        }
        if (endEngine != null) {
            updateBeginEndMotionEffect(lastClip, endEngine, BeginEnd.END);
            mEndEffectCategory = EffectCategory.MOTION_EFFECT;
        }
    }

    /**
     * Sets the scheme on the shared creator, which its later scheme-less create calls in this
     * class work from.
     */
    public void updateTemplateScheme(VEScheme scheme) {
        mEngineCreator.updateScheme(scheme);
    }
}
