/*
 * Lets callers edit the effects on a video project's clips: filters, color adjustment and HSL,
 * begin and end effects, transitions, timeline overlap effects and stickers. init wires one shared
 * EffectEditorContext into six specialised editors and then replays any effects stored in the
 * VMResource. Most public methods then forward to one of those editors. Begin, end and transition
 * changes are followed by configEffectParam, which rebuilds a clip's effect parameters and its
 * ClipEffectInfo record from the editors' current state. Whole-template switches clear the
 * template effects first, apply the new template clip by clip and seek playback to 0.
 */
package com.vivo.videoeditorsdk.editor.api;

import app.effect.Vlog3Theme;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.vivo.mediaeffectsdk.common.utils.FileUtils;
import com.vivo.mediaeffectsdk.motioneffect.api.entity.listener.VMCustomStickerEditViewListener;
import com.vivo.mediaeffectsdk.motioneffect.api.entity.listener.VMEditStickerListener;
import com.vivo.mediaeffectsdk.motioneffect.base.enums.BeginEnd;
import com.vivo.mediaeffectsdk.motioneffect.base.input.VMStickerData;
import com.vivo.mediaeffectsdk.motioneffect.base.input.VMTextStickerData;
import com.vivo.mediaeffectsdk.motioneffect.camera.util.RegisterFontUtil;
import com.vivo.mediaeffectsdk.motioneffect.core.editview.StickerContentViewGroup;
import com.vivo.videoeditorsdk.editor.api.effect.VMScheme;
import com.vivo.videoeditorsdk.editor.api.entity.input.VMBeginEffectData;
import com.vivo.videoeditorsdk.editor.api.entity.input.VMClip;
import com.vivo.videoeditorsdk.editor.api.entity.input.VMEndEffectData;
import com.vivo.videoeditorsdk.editor.api.entity.input.VMFilterData;
import com.vivo.videoeditorsdk.editor.api.entity.input.VMResource;
import com.vivo.videoeditorsdk.editor.api.entity.input.VMTemplateOverlapEffectData;
import com.vivo.videoeditorsdk.editor.api.entity.input.VMTransitionData;
import com.vivo.videoeditorsdk.editor.api.entity.input.enums.EffectCategory;
import com.vivo.videoeditorsdk.editor.api.entity.input.enums.SchemeCategory;
import com.vivo.videoeditorsdk.editor.base.ClipAdjustEffectParams;
import com.vivo.videoeditorsdk.editor.base.HslParam;
import com.vivo.videoeditorsdk.editor.base.ResourceManager;
import com.vivo.videoeditorsdk.editor.base.effect.ClipEffectInfo;
import com.vivo.videoeditorsdk.editor.base.effect.ClipEffectSetter;
import com.vivo.videoeditorsdk.editor.base.effect.editor.AdjustEffectEditor;
import com.vivo.videoeditorsdk.editor.base.effect.editor.BeginEndEffectEditor;
import com.vivo.videoeditorsdk.editor.base.effect.editor.EffectEditorContext;
import com.vivo.videoeditorsdk.editor.base.effect.editor.FilterEffectEditor;
import com.vivo.videoeditorsdk.editor.base.effect.editor.StickerEffectEditor;
import com.vivo.videoeditorsdk.editor.base.effect.editor.TimelineEffectEditor;
import com.vivo.videoeditorsdk.editor.base.effect.editor.TransitionEffectEditor;
import com.vivo.videoeditorsdk.editor.base.utils.VideoProjectClipUtil;
import com.vivo.videoeditorsdk.layer.Clip;
import com.vivo.videoeditorsdk.theme.Theme;
import com.vivo.videoeditorsdk.utils.Logger;
import com.vivo.videoeditorsdk.videoeditor.VideoFactory;
import com.vivo.videoeditorsdk.videoeditor.VideoProject;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class VMEffectEditor {
    private static final String TAG = "VMEffectEditor";
    protected Context mContext;
    protected VideoFactory mVideoFactory;
    protected VideoProject mVideoProject;
    protected VMResource mResource;
    protected ResourceManager mResourceManager;
    /**
     * Shared by all six effect editors created in init, so per-clip ClipEffectInfo records that
     * one editor or this class registers are visible to the others and to getClipEffectInfo.
     */
    private EffectEditorContext mEffectEditorContext;
    private AdjustEffectEditor mAdjustEffectEditor;
    private FilterEffectEditor mFilterEffectEditor;
    private BeginEndEffectEditor mBeginEndEffectEditor;
    private TransitionEffectEditor mTransitionEffectEditor;
    private TimelineEffectEditor mTimelineEffectEditor;
    private StickerEffectEditor mStickerEffectEditor;

    /**
     * Does no setup of its own; init must run before any editing method, because every delegate
     * field stays null until then.
     */
    public VMEffectEditor() {
    }

    /**
     * Order matters here. The context is built first because each editor takes it in its
     * constructor, and recoverEffectScheme runs last so replayed effects can reach every editor.
     * The resource must be non-null, since its sticker views and listeners are read directly.
     */
    public void init(Context context, VideoProject project, VideoFactory videoFactory, VMResource resource, ResourceManager resourceManager) {
        Logger.i(TAG, " int effect editor E");
        mContext = context;
        mVideoProject = project;
        mVideoFactory = videoFactory;
        mResource = resource;
        mResourceManager = resourceManager;
        mEffectEditorContext = new EffectEditorContext();
        mEffectEditorContext.init(mVideoFactory, mVideoProject, mResourceManager, mResource, mContext);
        mAdjustEffectEditor = new AdjustEffectEditor(mEffectEditorContext);
        mFilterEffectEditor = new FilterEffectEditor(mEffectEditorContext);
        mBeginEndEffectEditor = new BeginEndEffectEditor(mEffectEditorContext);
        mTransitionEffectEditor = new TransitionEffectEditor(mEffectEditorContext);
        mTimelineEffectEditor = new TimelineEffectEditor(mEffectEditorContext);
        mStickerEffectEditor = new StickerEffectEditor(mEffectEditorContext);
        // Only the sticker editor gets extra input: the container, content view group and both
        // listeners held by the resource. The other editors need only the context.
        mStickerEffectEditor.init(resource.getEditStickerContainer(), resource.getCustomStickerContentViewGroup(), resource.getCustomStickerEditViewListener(),resource.getEditStickerListener());
        // Replays filters, begin and end effects, transitions and overlap effects stored per
        // VMClip. It returns early if project or factory is null, and then nothing is restored.
        recoverEffectScheme(this.mResource);
        Logger.i(TAG, " int effect editor X");
    }

    /*******************调色实现相关逻辑**************************/

    /**
     * 设置滤镜参数
     */
    public void setFilter(int index, VMFilterData vmFilterData) {
        mFilterEffectEditor.setFilter(index, vmFilterData);
    }

    /**
     * 设置全部滤镜
     */
    public void setFilterAll(VMFilterData vmFilterData) {
        mFilterEffectEditor.setFilterAll(vmFilterData);
    }

    /**
     * 设置滤镜强度
     */
    public void setFilterLevel(int index, VMFilterData vmFilterData) {
        mFilterEffectEditor.setFilterLevel(index, vmFilterData);
    }

    /**
     * 移除滤镜
     */
    public void removeFilter(int index) {
        mFilterEffectEditor.removeFilter(index);
    }

    /**
     * 移除全部滤镜
     */
    public void removeFilterAll() {
        mFilterEffectEditor.removeFilterAll();
    }


    /**
     * 获取滤镜强度
     */
    public float getFilterLevel(int index) {
        return mFilterEffectEditor.getFilterLevel(index);
    }

    /**
     * 获取调色参数
     *
     * @param index 调色所在的片段索引值
     */
    public ClipAdjustEffectParams getAdjustParams(int index) {
        return mAdjustEffectEditor.getAdjustParams(index);
    }

    /**
     * 获取调色参数
     *
     * @param index 调色所在的片段索引值
     * @param type  调色参数类型
     */
    public float getAdjustParamValue(int index, ClipAdjustEffectParams.AdjustEffectType type) {
        return mAdjustEffectEditor.getAdjustParamValue(index, type);
    }

    /**
     * 调整参数的值是否和默认值有变化
     *
     * @return 有变化 return true
     */
    public boolean isAdjustParamChanged(int index) {
        return mAdjustEffectEditor.isAdjustParamChanged(index);
    }

    /**
     * 设置调色参数
     *
     * @param index        作用在第index片段
     * @param adjustParams 参数类
     */
    public void setAdjustParam(int index, ClipAdjustEffectParams adjustParams) {
        // Only the factory is checked here; with a null factory the call is dropped without error,
        // while setAdjustParamValue below has no such guard.
        if (mVideoFactory != null) {
            mAdjustEffectEditor.setAdjustParam(index, adjustParams);
        }
    }

    /**
     * 设置调色参数
     *
     * @param index 调色所在的片段索引值
     * @param type  调色参数类型
     * @param value 参数值
     */
    public void setAdjustParamValue(int index, ClipAdjustEffectParams.AdjustEffectType type, float value) {
        mAdjustEffectEditor.setAdjustParamValue(index, type, value);
    }

    /**
     * 重置调色参数
     */
    public ClipAdjustEffectParams resetAdjustParam(int index) {
        return mAdjustEffectEditor.resetAdjustParam(index);
    }

    /**
     * 全部重置调色参数
     */
    public ClipAdjustEffectParams resetAdjustParamsAll() {
        return mAdjustEffectEditor.resetAdjustParamsAll();
    }

    /**
     * 批量设置调色参数
     */
    public void setAdjustParamAll(List<ClipAdjustEffectParams> adjustParamsList) {
        // Both project and factory must be present; otherwise the batch is ignored without error.
        if (mVideoProject != null && mVideoFactory != null) {
            mAdjustEffectEditor.setAdjustParamAll(adjustParamsList);
        }
    }

    /**
     * 一键设置所有片段调色参数
     */
    public void setAdjustParamAll(ClipAdjustEffectParams hslParam) {
        // Same guard as the list overload; this variant hands one parameter set to the adjust
        // editor for every clip.
        if (mVideoProject != null && mVideoFactory != null) {
            mAdjustEffectEditor.setAdjustParamAll(hslParam);
        }
    }

    /**
     * Forwards per-clip HSL values to the adjust editor without any null guard on project or
     * factory.
     */
    public void setAdjustHslParam(int index,HslParam hslParam) {
        mAdjustEffectEditor.setAdjustHslParam(index,hslParam);
    }

    public HslParam getAdjustHslParam(int index) {
        return mAdjustEffectEditor.getAdjustHslParam(index);
    }


    /*******************片段效果参数实现相关逻辑**************************/

    private void configEffectParam(int index) {
        // Rebuilds one clip's effect parameters. The builder starts from the aspect mode, the
        // begin/end editor and then the transition editor each add their part, and the result is
        // applied once. Does nothing if there is no clip at the index. Called after every begin,
        // end or transition change so clip state and ClipEffectInfo stay in step with the editors.
        Logger.i(TAG, "configEffectParam " + index + " E ");
        Clip clip = VideoProjectClipUtil.getClip(index, mVideoProject);
        Clip.EffectParameters.Builder builder = null;
        if (null != clip) {
            // Portrait output maps to 9x16 and every other orientation to 16x9; the initial value
            // is overwritten in both branches.
            Clip.AspectMode aspectMode = Clip.AspectMode.AspectMode9x16;
            if (mResource.getVideoOrientation() == VMResource.VideoOrientation.PORTRAIT) {
                aspectMode = Clip.AspectMode.AspectMode9x16;
            } else {
                aspectMode = Clip.AspectMode.AspectMode16x9;
            }
            // Passing null starts a fresh builder, so earlier parameters reach the clip again only
            // if the editors add them.
            builder = ClipEffectSetter.setClipAspectMode(clip, aspectMode, null);
            builder = mBeginEndEffectEditor.configEffectParam(clip, index, builder);
            builder = mTransitionEffectEditor.configEffectParam(clip, index, builder);
            ClipEffectSetter.setClipEffectParams(clip, builder, null);
            // Runs after the parameters are applied, so the stored info describes what the clip
            // now holds.
            updateClipInfo(index, clip);
            Logger.i(TAG, "configEffectParam " + index + " X ");
        }
    }

    private void updateClipInfo(int index, Clip clip) {
        // Creates and registers an empty record on first use, so later lookups for this clip
        // through the context find the same object.
        ClipEffectInfo clipEffectInfo = mEffectEditorContext.getClipEffectInfo(clip);
        if (clipEffectInfo == null) {
            clipEffectInfo = new ClipEffectInfo();
            mEffectEditorContext.putClipEffectInfo(clip, clipEffectInfo);
        }
        mBeginEndEffectEditor.updateClipInfo(index, clipEffectInfo);
        mTransitionEffectEditor.updateClipInfo(index, clipEffectInfo);
    }

    /**
     * Records the begin effect on a clip. The extra duration is the part that does not overlap:
     * with durationMs 1000 and overlapDurationMs 200, extra is 800.
     */
    private void setBeginClipEffectInfo(Clip clip, String beginEffectPath, int durationMs, int overlapDurationMs,
            EffectCategory effectCategory) {
        ClipEffectInfo clipEffectInfo = mEffectEditorContext.getClipEffectInfo(clip);
        if (clipEffectInfo == null) {
            clipEffectInfo = new ClipEffectInfo();
            mEffectEditorContext.putClipEffectInfo(clip, clipEffectInfo);
        }
        clipEffectInfo.setEffectBeginPath(beginEffectPath);
        clipEffectInfo.setBeginDurationMs(durationMs);
        clipEffectInfo.setBeginExtraDurationMs(durationMs - overlapDurationMs);
        clipEffectInfo.setBeginOverlapDurationMs(overlapDurationMs);
        clipEffectInfo.setBeginEffectCategory(effectCategory);
        Logger.d(TAG, "setBeginClipEffectInfo " + clipEffectInfo);
    }

    /**
     * Mirror of setBeginClipEffectInfo for the end effect: extra duration is durationMs minus
     * overlapDurationMs, so 1500 and 500 give 1000.
     */
    private void setEndClipEffectInfo(Clip clip, String endEffectPath, int durationMs, int overlapDurationMs,
            EffectCategory effectCategory) {
        ClipEffectInfo clipEffectInfo = mEffectEditorContext.getClipEffectInfo(clip);
        if (clipEffectInfo == null) {
            clipEffectInfo = new ClipEffectInfo();
            mEffectEditorContext.putClipEffectInfo(clip, clipEffectInfo);
        }
        clipEffectInfo.setEffectEndPath(endEffectPath);
        clipEffectInfo.setEndDurationMs(durationMs);
        clipEffectInfo.setEndExtraDurationMs(durationMs - overlapDurationMs);
        clipEffectInfo.setEndOverlapDurationMs(overlapDurationMs);
        clipEffectInfo.setEndEffectCategory(effectCategory);
        Logger.d(TAG, "setEndClipEffectInfo " + clipEffectInfo);
    }

    /**
     * Stores the clip's actual transition length and the template's default length as separate
     * fields. The record is created on first use, as in the begin and end setters.
     */
    private void setClipTransitionEffectInfo(Clip clip, int index, String transitionPath, String transitionType,
            int transitionDurationMs, int defaultTransitionDurationMs, EffectCategory effectCategory) {
        ClipEffectInfo clipEffectInfo = mEffectEditorContext.getClipEffectInfo(clip);
        if (clipEffectInfo == null) {
            clipEffectInfo = new ClipEffectInfo();
            mEffectEditorContext.putClipEffectInfo(clip, clipEffectInfo);
        }
        clipEffectInfo.setTransitionPath(transitionPath);
        clipEffectInfo.setTransitionType(transitionType);
        clipEffectInfo.setTransitionDurationMs(transitionDurationMs);
        clipEffectInfo.setDefaultTransitionDurationMs(defaultTransitionDurationMs);
        clipEffectInfo.setTransitionEffectCategory(effectCategory);
        Logger.d(TAG, "index : " + index + ", updateTransition " + transitionPath + ", updateClipInfo " + clipEffectInfo);
    }

    /***************录后编辑转场实现****************/

    /**
     * 修改第index个片段后面的转场效果
     *
     * @param index  第几个片段后面的转场
     * @param vmData 转场模板
     * @return 0
     */
    public int updateTransitionEffect(int index, VMScheme vmData) {
        // The transition after clip index sits between that clip and the next one, so both
        // neighbours are looked up. Always returns 0, whether or not the clips exist.
        Clip previousClip = VideoProjectClipUtil.getClip(index, mVideoProject);
        Clip nextClip = VideoProjectClipUtil.getClip(index + 1, mVideoProject);
        updateTransitionEffect(previousClip, nextClip, index, vmData);
        return 0;
    }

    /**
     * The transition editor updates its state first, and only then does configEffectParam write
     * that state into the previous clip's parameters. A null vmData is how removeTransition clears
     * a transition.
     */
    public void updateTransitionEffect(Clip previousClip, Clip nextClip, int index, VMScheme vmData) {
        mTransitionEffectEditor.updateTransitionEffect(previousClip, nextClip, index, vmData);
        configEffectParam(index);
    }

    /**
     * 修改转场时长
     */
    public int updateTransitionDurationMs(int index, int durationMs) {
        // Resolves the clip at index and defers to the clip-based overload, which returns 0 when
        // that clip is missing.
        Clip previousClip = VideoProjectClipUtil.getClip(index, mVideoProject);
        return updateTransitionDurationMs(previousClip, index, durationMs);
    }

    public int updateTransitionDurationMs(Clip previousClip, int index, int durationMs) {
        // A missing clip yields 0; otherwise the requested duration is returned as passed, not
        // read back from the editor.
        if (previousClip == null) return 0;
        mTransitionEffectEditor.updateTransitionDurationMs(previousClip, index, durationMs);
        configEffectParam(index);
        return durationMs;
    }

    /**
     * 获取转场相关信息
     *
     * @param index 第几个片段的转场
     */
    public ClipEffectInfo getClipEffectInfo(int index) {
        // Returns null only when there is no clip at index. When the clip has no stored record, a
        // new empty ClipEffectInfo is returned but not registered in the context, so changes to it
        // are not kept.
        Clip clip = VideoProjectClipUtil.getClip(index, mVideoProject);
        if (clip == null) {
            Logger.i(TAG, " clip is null, index " + index);
            return null;
        }
        ClipEffectInfo clipEffectInfo = mEffectEditorContext.getClipEffectInfo(clip);
        if (clipEffectInfo != null) {
            return clipEffectInfo;
        }
        return new ClipEffectInfo();
    }

    /**
     * 移除第index个片段的转场
     */
    public int removeTransition(int index) {
        // Passes null for both the next clip and the scheme, and the clip's parameters are then
        // rebuilt. Always returns 0.
        updateTransitionEffect(VideoProjectClipUtil.getClip(index, mVideoProject), null, index, null);
        return 0;
    }

    /***************录后编辑头尾特效实现****************/

    /**
     * 更新头效果
     */
    public void updateBeginEffect(VMScheme vmData) {
        // Begin effects live on clip 0, so only that clip's parameters are rebuilt. The begin/end
        // time range is recomputed only after the clip holds its new parameters.
        mBeginEndEffectEditor.updateBeginEffect(vmData);
        configEffectParam(0);
        mBeginEndEffectEditor.updateBeginEndTimeRange();
    }

    /**
     * 更新尾效果
     */
    public void updateEndEffect(VMScheme vmData) {
        mBeginEndEffectEditor.updateEndEffect(vmData);
        // The end effect belongs to the last clip, at index count minus 1; in a three-clip project
        // that is index 2.
        configEffectParam(VideoProjectClipUtil.getClipCount(mVideoProject) - 1);
        mBeginEndEffectEditor.updateBeginEndTimeRange();
    }

    /**
     * 移除头效果
     */
    public int removeBeginEffect() {
        // A null scheme is passed to updateBeginEffect to remove the begin effect; the result is
        // always 0.
        updateBeginEffect(null);
        return 0;
    }

    /**
     * 移除尾效果
     */
    public int removeEndEffect() {
        // Same as removeBeginEffect, but for the last clip's end effect.
        updateEndEffect(null);
        return 0;
    }

    /**
     * 切换整体模板
     */
    public void updateScheme(VMScheme vmScheme) {
        // If any of the three is missing, the call returns before touching existing effects.
        if (mVideoProject == null || mVideoFactory == null || mResource == null) {
            return;
        }
        Logger.i(TAG, "updateScheme: " + vmScheme + " E ");
        // Clears begin/end, transition and timeline effects and rebuilds every clip's parameters
        // before the new template is applied.
        removeAllEffect();
        if (vmScheme != null) {
            // Aspect ratio handed to the theme loader: 0.5625 is 9 divided by 16 for portrait, and
            // 1.7777... is 16 divided by 9 otherwise.
            float ratio = (mResource.getVideoOrientation() == VMResource.VideoOrientation.PORTRAIT ? 0.5625f : 1.77777777777f);
            Random random = new Random();
            // Seed in the range 0 to 999, drawn afresh on every call, passed to the theme loader
            // and logged.
            int seed = random.nextInt(1000);
            Logger.v(TAG, "updateScheme path:" + vmScheme.getPath() + " ratio:" + ratio + " random:" + seed + " durationMs: " + mVideoFactory.getDuration());
            // onVlog3ThemeLoaded receives the resulting paths and durations and writes them into
            // each clip; the video is refreshed right after the request is issued.
            mVideoProject.setVlog3ThemeByPath(vmScheme.getPath(), mContext, ratio, seed, this::onVlog3ThemeLoaded);
            mVideoFactory.refreshVideo();
        } else {
            // A null scheme means no template. One empty path and one 0 ms duration per clip are
            // built, so refreshAEEffectParam and the info update overwrite every clip's
            // transition.
            int count = mVideoProject.getClipCount();
            List<String> transitionPaths = new ArrayList<>(count);
            List<Integer> durations = new ArrayList<>(count);
            for (int i = 0; i < count; i++) {
                transitionPaths.add("");
                durations.add(0);
            }
            refreshAEEffectParam(null, null, transitionPaths, durations);
            // Empty paths make updateClipEffectInfoWhenUpdateScheme skip the transition record for
            // every clip. Begin and end records are still written with null paths, 0 ms and the
            // clips' own overlap.
            updateClipEffectInfoWhenUpdateScheme(null, 0, null,
                    0, transitionPaths, null, durations, null, EffectCategory.NANJING_EFFECT);
            mVideoProject.updateProject();
        }
        VMScheme overlapScheme = null;
        if (vmScheme != null) {
            // The overlap scheme is built from FileUtils.getParentPath of the scheme path and
            // keeps the scheme's asset flag.
            String path = vmScheme.getPath();
            if (!TextUtils.isEmpty(path)) {
                String prefix = FileUtils.getParentPath(path);
                overlapScheme = new VMScheme(prefix);
                overlapScheme.setAsset(vmScheme.isAsset());
            }
            // Called even when the path is empty, in which case addTemplateOverlapEffect receives
            // null.
            addTemplateOverlapEffect(overlapScheme);
        }
        // Playback restarts from the beginning after either branch.
        mVideoFactory.seekTo(0);
        Logger.i(TAG, "updateScheme X: " + vmScheme + " durationMs: " + mVideoFactory.getDuration());
    }

    /**
     * 更新ae转场模板
     */
    public void updateMotionEffectScheme(VMScheme vmScheme) {
        // Same guard as updateScheme: nothing is changed unless project, factory and resource are
        // all present.
        if (mVideoProject == null || mVideoFactory == null || mResource == null) {
            return;
        }
        Logger.i(TAG, "updateMotionEffectScheme: " + vmScheme + " E ");
        // Steps run in a fixed order: any loaded Vlog3Theme is dropped, editor effects are
        // cleared, the path is normalised, both editors learn the new template, and only then is
        // the template applied clip by clip.
        removeAeScheme();
        removeAllEffect();
        // Must run before the editors receive the scheme, because it rewrites the scheme's path
        // and asset flag in place.
        adjustCurSchemeInfo(vmScheme);
        mBeginEndEffectEditor.updateTemplateScheme(vmScheme);
        mTransitionEffectEditor.updateTemplateScheme(vmScheme);
        setMotionEffectTheme(vmScheme);
        // One change notification covers all the per-clip updates made above.
        mVideoProject.notifyEffectChange();
        mVideoFactory.seekTo(0);
        Logger.i(TAG, "updateMotionEffectScheme: " + vmScheme + " X durationMs: " + mVideoFactory.getDuration());
    }

    private void addTemplateOverlapEffect(VMScheme vmScheme) {
        // Used by updateScheme, setMotionEffectTheme and recoverTemplateOverlapEffect; a null
        // scheme is passed through unchanged.
        mTimelineEffectEditor.addTemplateOverlapEffect(vmScheme);
    }

    /**
     * Always returns true, even when the project is null and nothing happens.
     */
    private boolean setMotionEffectTheme(VMScheme vmScheme) {
        Logger.i(TAG, "setMotionEffectTheme scheme E:" + vmScheme);
        if (mVideoProject != null) {
            int clipCount = VideoProjectClipUtil.getClipCount(mVideoProject);
            List<Clip> clips = mVideoProject.getMainClipList();
            // Begin and end go on the first and last clips, which are the same clip in a
            // single-clip project. Skipped when there are no clips, so clips.get(-1) is never
            // reached.
            if (clipCount > 0) {
                mBeginEndEffectEditor.updateTemplateBeginEndEffect(clips.get(0), clips.get(clipCount - 1));
                mBeginEndEffectEditor.updateBeginEndTimeRange();
            }
            for (int i = 0; i < clipCount; ++i) {
                Clip clip = clips.get(i);
                // Only neighbouring pairs get a transition, so the last clip is skipped. Each call
                // receives the durations of both clips; at index 0 with clips of 3000 and 2000 ms,
                // those two values are passed.
                if (vmScheme != null && i < clipCount - 1) {
                    Clip nextClip = clips.get(i + 1);
                    int previousDuration = clip.getDuration();
                    int nextDuration = nextClip.getDuration();
                    mTransitionEffectEditor.updateTemplateTransitionEffect(i, previousDuration, nextDuration);
                }
                // Runs for every clip, even with a null scheme, so parameters always match the
                // editors' current state, cleared or not.
                configEffectParam(i);
            }
            addTemplateOverlapEffect(vmScheme);
            Logger.i(TAG, "setMotionEffectTheme scheme X:" + vmScheme);
        }
        return true;
    }

    private void removeAeScheme() {
        // Only a loaded Vlog3Theme is cleared; other theme types are left in place.
        boolean needClearScheme = mVideoProject.getTheme() instanceof Vlog3Theme;
        if (needClearScheme) {
            Logger.i(TAG, "removeAeScheme");
            // Uses a null path with zero ratio and seed, through the overload that takes no
            // callback.
            mVideoProject.setVlog3ThemeByPath(null, mContext, 0.0f, 0);
        }
    }

    private void adjustCurSchemeInfo(VMScheme vmScheme) {
        // Only asset paths are rewritten. Everything up to and including the first slash is
        // dropped, so "x/y/z" becomes "y/z". Without a slash, indexOf gives -1, start is 0 and the
        // path is kept. If the slash is the last character, start equals the length and the path
        // is also kept. The caller's scheme object is modified.
        if (vmScheme != null && FileUtils.isAssetPath(vmScheme.getPath())) {
            String schemePath = vmScheme.getPath();
            int start = schemePath.indexOf("/") + 1;
            schemePath = start < schemePath.length() ? schemePath.substring(start) : schemePath;
            vmScheme.setPath(schemePath);
            vmScheme.setAsset(true);
        }
    }

    private void removeAllEffect() {
        // Clears the three editors that hold template state; filters, adjustment and stickers are
        // not touched.
        mBeginEndEffectEditor.removeAll();
        mTransitionEffectEditor.removeAll();
        mTimelineEffectEditor.removeAll();
        int clipCount = VideoProjectClipUtil.getClipCount(mVideoProject);
        // Rebuilds every clip so the cleared begin, end and transition state reaches the clips,
        // not only the editors.
        for (int i = 0; i < clipCount; ++i) {
            configEffectParam(i);
        }
    }

    /**
     * 刷新各片段的ae头尾及转场参数，有更新时返回true
     */
    private boolean refreshAEEffectParam(String beginEffectPath, String endEffectPath,
            List<String> transitionList, List<Integer> transitionDurationList) {
        // Writes theme-provided begin, end and transition settings straight into each clip's
        // parameters. The lists may be null or shorter than the clip count; clips past a list's
        // size get no value from it. Returns true when at least one clip was updated, and in that
        // case sends a single effect-change notification.
        int clipCount = VideoProjectClipUtil.getClipCount(mVideoProject);
        int transitionSize = transitionList == null ? 0 : transitionList.size();
        int transitionDurationsSize = transitionDurationList == null ? 0 : transitionDurationList.size();
        boolean needUpdate = false;
        for (int i = 0; i < clipCount; ++i) {
            Clip aeEffectClip = VideoProjectClipUtil.getClip(i, mVideoProject);
            Clip.AspectMode aspectMode = Clip.AspectMode.AspectMode9x16;
            if (mResource.getVideoOrientation() == VMResource.VideoOrientation.PORTRAIT) {
                aspectMode = Clip.AspectMode.AspectMode9x16;
            } else {
                aspectMode = Clip.AspectMode.AspectMode16x9;
            }
            Clip.EffectParameters.Builder params = null;
            // Begin is set on clip 0 and end on the last clip, chained through the same builder,
            // so a single-clip project gets both.
            if (i == 0) {
                // 设置Ae头转场
                params = ClipEffectSetter.setAeBeginEffect(aeEffectClip, beginEffectPath, null);
            }
            if (i == clipCount - 1) {
                // 设置Ae尾转场
                params = ClipEffectSetter.setAeEndEffect(aeEffectClip, endEffectPath, params);
            }
            if (i < transitionSize) {
                // 设置Ae转场
                String transitionPath = transitionList.get(i);
                params = ClipEffectSetter.setAeTransitionEffect(aeEffectClip, transitionPath, params);
                // Every transition written here is marked as a Vlog3 transition, even when its
                // path is empty.
                params = ClipEffectSetter.setAeIsVlog3Transition(aeEffectClip, true, params);
                Logger.i(TAG, "ae refresh index : " + i + " transition : " + transitionPath);
            }
            if (i < transitionDurationsSize) {
                // 设置Ae转场时长
                Integer transDuration = transitionDurationList.get(i);
                // A null entry in the duration list is treated as 0 ms.
                int transitionDurationMs = transDuration != null ? transDuration : 0;
                params = ClipEffectSetter.setAeTransitionDuration(aeEffectClip, transitionDurationMs, params);
                Logger.i(TAG, "ae refresh index : " + i + " transition duration : " + transitionDurationMs);
            }
            // The aspect mode is added and the builder applied only when at least one setter above
            // produced a builder.
            if (params != null) {
                params = ClipEffectSetter.setClipAspectMode(aeEffectClip, aspectMode, params);
                ClipEffectSetter.setClipEffectParams(aeEffectClip, params, null);
                needUpdate = true;
            }
        }
        if (needUpdate) {
            // Sent once after the loop rather than once per clip.
            mVideoProject.notifyEffectChange();
            return true;
        }
        return false;
    }

    /**
     * Run by the theme-info callback kind 20 (androidx.media3.exoplayer.SwitchingListener) for this
     * editor.
     */
    public static void forwardUpdateScheme(VMEffectEditor editor, String beginEffectPath, int beginOverlapDurationMs,
            String endEffectPath, int endOverlapDurationMs, List transitionList,
            List transitionDurationList, String transitionType) {
        // Static bridge from an editor reference to the private theme callback; editor must not be
        // null, and the raw lists are passed on as they are.
        editor.onVlog3ThemeLoaded(beginEffectPath, beginOverlapDurationMs, endEffectPath, endOverlapDurationMs,
                transitionList, transitionDurationList, transitionType);
    }

    // Callback of setVlog3ThemeByPath once the theme's begin, end and transition effects are known
    private void onVlog3ThemeLoaded(String beginEffectPath, int beginOverlapDurationMs,
            String endEffectPath, int endOverlapDurationMs, List transitionList,
            List transitionDurationList, String transitionType) {
        // Clip parameters are written first, then the ClipEffectInfo records. When parameters were
        // written, the loaded Vlog3Theme is cleared afterwards, leaving the effects on the clips
        // themselves.
        boolean ret = refreshAEEffectParam(beginEffectPath, endEffectPath, transitionList, transitionDurationList);
        // Passes null as the transition duration list and the theme's durations as the scheme
        // list. With the NANJING_EFFECT category, default durations are then queried from the
        // project rather than taken from either list.
        updateClipEffectInfoWhenUpdateScheme(beginEffectPath, beginOverlapDurationMs, endEffectPath,
                endOverlapDurationMs, transitionList, null, transitionDurationList,
                transitionType, EffectCategory.NANJING_EFFECT);
        if (ret) {
            removeAeScheme();
        }
    }

    /**
     * 切换模板后更新各片段的头尾及转场效果信息
     */
    private void updateClipEffectInfoWhenUpdateScheme(String beginEffectPath, int beginOverlapDurationMs,
            String endEffectPath, int endOverlapDurationMs,
            List<String> transitionList, List<Integer> transitionDurationList,
            List<Integer> schemeTransitionDurationList, String transitionType,
            EffectCategory templateEffectCategory) {
        // Rebuilds ClipEffectInfo for every clip after a template change. transitionList must not
        // be null, since its size is read without a check.
        Logger.d(TAG, " updateClipEffectInfoWhenUpdateScheme : headEffectPath " + beginEffectPath
                + " nonOverlapHeadDurationMs " + beginOverlapDurationMs
                + " tailEffectPath " + endEffectPath
                + " nonOverlapTailDurationMs " + endOverlapDurationMs
                + " transitionType " + transitionType
                + " EffectCategory " + templateEffectCategory);
        final int clipCount = VideoProjectClipUtil.getClipCount(mVideoProject);
        int size = transitionList.size();
        Logger.d(TAG, " transitionPaths size : " + size);
        Clip.AspectMode aspectMode = (mResource.getVideoOrientation() == VMResource.VideoOrientation.PORTRAIT ?
                Clip.AspectMode.AspectMode9x16 : Clip.AspectMode.AspectMode16x9);
        // Index handed to the duration lookup: 2 for 9x16, 1 for 16x9.
        int ratioIndex = aspectMode == Clip.AspectMode.AspectMode9x16 ? 2 : 1;
        for (int i = 0; i < clipCount; i++) {
            Clip clip = VideoProjectClipUtil.getClip(i, mVideoProject);
            if (i == 0) {
                // The stored begin duration is the theme value plus the clip's own head overlap,
                // and the overlap stored is that head overlap. So the extra duration equals
                // beginOverlapDurationMs: 800 with a 200 ms head overlap stores 1000, 200 and 800.
                setBeginClipEffectInfo(clip, beginEffectPath,
                        beginOverlapDurationMs + clip.getOverlapHeadDurationMs(), clip.getOverlapHeadDurationMs(), templateEffectCategory);
            }
            if (i == clipCount - 1) {
                // Same arithmetic for the tail: 600 plus a 300 ms tail overlap stores 900 with
                // overlap 300, leaving extra 600.
                setEndClipEffectInfo(clip, endEffectPath, endOverlapDurationMs + clip.getOverlapTailDurationMs(),
                        clip.getOverlapTailDurationMs(), templateEffectCategory);
            }
            if (i < size) {
                int defaultDurationMs = 0;
                String transitionPath = transitionList.get(i);
                Logger.d(TAG, "clip index " + i + " transitionPath " + transitionPath);
                // Clips with an empty or null path get no transition record here, so any earlier
                // transition fields on that clip's record are left as they were.
                if (!TextUtils.isEmpty(transitionPath)) {
                    if (templateEffectCategory == EffectCategory.NANJING_EFFECT) {
                        // For NANJING_EFFECT the default comes from the project. For other
                        // categories it is read from transitionDurationList when that list has an
                        // entry at i, and stays 0 otherwise.
                        defaultDurationMs = mVideoProject.getVlog3ThemeEffectDurationMs(transitionPath, 2, ratioIndex);
                    } else if (transitionDurationList != null && i < transitionDurationList.size()) {
                        defaultDurationMs = transitionDurationList.get(i);
                    }
                    Logger.d(TAG, " index :" + i + " transitionPath : " + transitionPath + " defaultDurationMs : " + defaultDurationMs);
                    // The actual duration stored is the clip's current transition periods, while
                    // defaultDurationMs holds the template value.
                    setClipTransitionEffectInfo(clip, i, transitionList.get(i), transitionType, clip.getTransitionPeriods(), defaultDurationMs, templateEffectCategory);
                }
            }
        }
    }

    /***************录后编辑贴纸实现****************/

    /**
     * 新增全局贴纸特效
     *
     * @param vmStickerData 全局贴纸特效数据信息
     */
    public void addStickerEffect(VMStickerData vmStickerData, boolean isAdd, boolean isNeedReplace) {
        // Forwarded as given; isAdd and isNeedReplace are interpreted by the sticker editor.
        mStickerEffectEditor.addStickerEffect(vmStickerData, isAdd, isNeedReplace);
    }

    /***************录中相机贴纸(独立于贴纸template)实现****************/

    public void clearTimeLineMotionEffect() {
        // Pairs with recoverTimeLineMotionEffect; both act only on the timeline editor.
        mTimelineEffectEditor.clearTimeLineMotionEffect();
    }

    public void recoverTimeLineMotionEffect() {
        mTimelineEffectEditor.recoverTimeLineMotionEffect();
    }

    /**
     * 设置贴纸编辑容器
     *
     * @param containerViewGroup 贴纸编辑容器
     * @param stickerEditListener 贴纸编辑回调
     */
    public void initTextStickerManager(ViewGroup containerViewGroup,StickerContentViewGroup stickerContentViewGroup,VMCustomStickerEditViewListener customStickerEditViewListener, VMEditStickerListener stickerEditListener) {
        // The context's timeline effect is initialised before the sticker editor gets its views,
        // and this repeats on every call.
        mEffectEditorContext.initTimeLineEffect();
        mStickerEffectEditor.initTextStickerManager(containerViewGroup, stickerContentViewGroup,customStickerEditViewListener,stickerEditListener);
    }

    /**
     * 进入编辑模式
     *
     * @param isNew 是否是新建贴纸
     * @return 返回创建的贴纸id
     */
    public String enterTextStickerEditState(boolean isNew) {
        // Returns the id produced by the sticker editor.
        return mStickerEffectEditor.enterTextStickerEditState(isNew);
    }

    /**
     * 添加覆盖特效贴纸
     * @param textStickerData 要做的贴纸模板
     * @return 当前贴纸数据
     */
    public VMTextStickerData[] addOverlapTextSticker(VMScheme textStickerData, boolean needRecover) {
        // needRecover is passed through unchanged; the returned array comes from the sticker
        // editor.
        return mStickerEffectEditor.addOverlapTextSticker(textStickerData, needRecover);
    }

    /**
     * 更新贴纸内容的位置，尺寸等参数信息
     */
    public void updateTextStickerEffectText(VMTextStickerData vmTextStickerData) {
        mStickerEffectEditor.updateTextStickerEffectText(vmTextStickerData);
    }

    /**
     * 移除贴纸覆盖特效
     */
    public void removeTextStickerEffect(VMTextStickerData vmTextStickerData) {
        mStickerEffectEditor.removeTextStickerEffect(vmTextStickerData);
    }

    /***************录中设置贴纸特效时长实现****************/

    /**
     * 更新贴纸特效的时长
     */
    public void updateStickerEffectTimeMs(VMStickerData vmTextStickerData) {
        mStickerEffectEditor.updateStickerEffectTimeMs(vmTextStickerData);
    }

    /**
     * 更新贴纸的位置，尺寸
     */
    public void updateStickerViewpoint(VMStickerData vmStickerData) {
        mStickerEffectEditor.updateStickerViewpoint(vmStickerData);
    }

    /**
     * 主动添加片头文字
     *
     * @return 当前贴纸对应的数据
     */
    public VMTextStickerData[] addBeginTextSticker(VMScheme textStickerData, boolean pictInPicture, boolean immediateEffect) {
       // Begin and end text stickers share one sticker-editor method; only the BeginEnd value
       // differs.
       return mStickerEffectEditor.addBeginEndTextSticker(textStickerData, pictInPicture, immediateEffect, BeginEnd.BEGIN);

    }

    /**
     * 主动添加片尾文字
     */
    public VMTextStickerData[] addEndTextSticker(VMScheme textStickerData, boolean pictInPicture, boolean immediateEffect) {
        // Same call as addBeginTextSticker, with BeginEnd.END.
        return mStickerEffectEditor.addBeginEndTextSticker(textStickerData, pictInPicture, immediateEffect, BeginEnd.END);
    }



    /**
     * 修改贴纸的可编辑状态
     *
     * @param isTouchable        是否支持容器内部的贴纸可以被拖拽，修改位置
     */
    public void setStickerTouchable(boolean isTouchable) {
        mStickerEffectEditor.setStickerTouchable(isTouchable);
    }

    /**
     * 激活一个文字贴纸
     */
    public void activeTextStickerView(VMTextStickerData vmTextStickerData, boolean enableTimeRange) {
        mStickerEffectEditor.activeTextStickerView(vmTextStickerData, enableTimeRange);
    }

    /**
     * 退出编辑模式
     *
     */
    public void resignAllSticker() {
        mStickerEffectEditor.resignAllSticker();
    }

    /**
     * Writes into the resource object returned by the context rather than through mResource.
     */
    public void setCurSizeRatio(String sizeRatio) {
        mEffectEditorContext.getResource().setCurSizeRatio(sizeRatio);
    }


    /**
     * The bitmaps are handed to the shared context, not to a specific editor.
     */
    public void setFirstOverlapEffectReplaceBitmaps(Bitmap[] replaceBitmaps) {
        mEffectEditorContext.setFirstOverlapEffectReplaceBitmaps(replaceBitmaps);
    }

    /**
     * Overload of setFilterAll that takes a list instead of a single VMFilterData.
     */
    public void setFilterAll(List<VMFilterData> filterList) {
        mFilterEffectEditor.setFilterAll(filterList);
    }

    /**
     * Editors are released before the context they share, then font registrations. Afterwards,
     * methods that forward to an editor without a null check throw NullPointerException; methods
     * that check for null first return without effect. mResource and mResourceManager keep their
     * references.
     */
    public void release() {
        Logger.i(TAG, " release effect editor E");
        if (mAdjustEffectEditor != null) {
            mAdjustEffectEditor.release();
            mAdjustEffectEditor = null;
        }
        if (mFilterEffectEditor != null) {
            mFilterEffectEditor.release();
            mFilterEffectEditor = null;
        }
        if (mBeginEndEffectEditor != null) {
            mBeginEndEffectEditor.release();
            mBeginEndEffectEditor = null;
        }
        if (mTransitionEffectEditor != null) {
            mTransitionEffectEditor.release();
            mTransitionEffectEditor = null;
        }
        if (mTimelineEffectEditor != null) {
            mTimelineEffectEditor.release();
            mTimelineEffectEditor = null;
        }
        if (mStickerEffectEditor != null) {
            mStickerEffectEditor.release();
            mStickerEffectEditor = null;
        }
        if (mEffectEditorContext != null) {
            mEffectEditorContext.release();
            mEffectEditorContext = null;
        }
        RegisterFontUtil.release();
        mVideoFactory = null;
        mVideoProject = null;
        mContext = null;
        Logger.i(TAG, " release effect editor X");
    }

    /**
     * Unlike removeAllEffect, this does not rebuild clip parameters, and each editor is
     * null-checked, so it can be called after release.
     */
    public void removeEffectScheme() {
        if (mTimelineEffectEditor != null) {
            mTimelineEffectEditor.removeAll();
        }
        if (mBeginEndEffectEditor != null) {
            mBeginEndEffectEditor.removeAll();
        }
        if (mTransitionEffectEditor != null) {
            mTransitionEffectEditor.removeAll();
        }
    }

    public void updateTimeLineMotionEffect() {
        // Delegates to the shared context rather than to the timeline editor.
        mEffectEditorContext.updateTimeLineMotionEffect();
    }


    /***************录后编辑（录后）编辑模式下还原录像特效实现****************/

    public EffectEditorContext getEffectEditorContext() {
        // Exposes the shared context, which is null after release.
        return this.mEffectEditorContext;
    }

    public void recoverEffectScheme(VMResource resource) {
        if (mVideoProject == null || mVideoFactory == null){
            return;
        }

        // The number of main clips bounds the walk; recovery stops once every main clip has been
        // matched. resource.getVMClips() must not be null.
        final int clipListLen = mVideoProject.getMainClipList().size();
        int cur = 0;
        final List<VMClip> clips = resource.getVMClips();
        for(VMClip vmClip : clips){
            if(cur >= clipListLen){
                break;
            }
            // Only VIDEO and PIC entries use up a main clip; other types are skipped without
            // advancing cur. With entries VIDEO, another type, PIC, the two matched entries map to
            // main clips 0 and 1.
            if((vmClip.getType() == VMClip.Type.VIDEO) || (vmClip.getType() == VMClip.Type.PIC)){
                Logger.d(TAG, "recover index start " + cur);
                Clip curClip = mVideoProject.getMainClipList().get(cur);
                recoverFilter(curClip, vmClip.getFilterData());
                // Begin and end recovery run for every matched entry, but updateBeginEffect always
                // targets clip 0 and updateEndEffect the last clip, whatever cur is.
                recoverBegin(vmClip.getBeginEffectData());
                recoverEnd(vmClip.getEndEffectData());
                // The last main clip has no following clip, so its transition data is never
                // applied.
                if ((cur + 1) < mVideoProject.getMainClipList().size()) {
                    Clip afterClip = mVideoProject.getMainClipList().get(cur + 1);
                    recoverTransition(curClip, afterClip, cur, vmClip.getTransitionData());
                }
                recoverTemplateOverlapEffect(vmClip.getTemplateOverlapEffectData());
                Logger.d(TAG, "recover index end " + cur);
                cur++;
            }
        }
        // The project update and refresh run once after all clips, not per clip.
        mVideoProject.updateProject();
        mVideoFactory.refreshVideo();
    }

    /**
     * The duration is set only after the transition itself, since updateTransitionDurationMs acts
     * on the transition now in place. A stored duration of 0 or less is skipped.
     */
    private void recoverTransition(Clip clip, Clip afterClip, int currentClipIndex, VMTransitionData vmTransitionData) {
        if (vmTransitionData != null && !TextUtils.isEmpty(vmTransitionData.getPath())) {
            Logger.d(TAG, "recoverTransition " + vmTransitionData);
            VMScheme schemeBean = new VMScheme(vmTransitionData.getPath());
            schemeBean.setEffectCategory(vmTransitionData.getEffectCategory());
            schemeBean.setSchemeCategory(SchemeCategory.TRANSITION);
            schemeBean.setAsset(vmTransitionData.isAsset());
            updateTransitionEffect(clip, afterClip, currentClipIndex, schemeBean);
            final int transitionDurationMs = (int) vmTransitionData.getDurationMs();
            if (transitionDurationMs > 0) {
                updateTransitionDurationMs(clip, currentClipIndex, transitionDurationMs);
            }
        }
    }

    /**
     * Only filters of the NANJING_EFFECT category are restored; other categories and empty paths
     * are ignored. The second argument, 36866, is passed as given.
     */
    private void recoverFilter(Clip clip, VMFilterData vmFilterData) {
        if (vmFilterData != null && !TextUtils.isEmpty(vmFilterData.getPath())) {
            Logger.d(TAG, "recoverFilter vmFilterData.getSourceType() = " + vmFilterData);
            if (vmFilterData.getEffectCategory() == EffectCategory.NANJING_EFFECT) {
                clip.setVendorFilterLUTPath(vmFilterData.getPath(), 36866);
                final float level = vmFilterData.getFilterValue();
                clip.setColorFilterLevel(level);
            }
        }
    }

    /**
     * Entries with an empty path are skipped; otherwise a scheme with the stored path and asset
     * flag is added through the timeline editor.
     */
    private void recoverTemplateOverlapEffect(VMTemplateOverlapEffectData vmTemplateOverlapEffectData) {
        if (vmTemplateOverlapEffectData != null && !TextUtils.isEmpty(vmTemplateOverlapEffectData.getPath())) {
            Logger.d(TAG, "recoverTemplateOverlapEffect " + vmTemplateOverlapEffectData);
            VMScheme schemeBean = new VMScheme(vmTemplateOverlapEffectData.getPath());
            schemeBean.setAsset(vmTemplateOverlapEffectData.isAsset());
            addTemplateOverlapEffect(schemeBean);
        }
    }

    /**
     * Builds an END scheme from the stored path, category and asset flag and applies it to the
     * last clip through updateEndEffect.
     */
    private void recoverEnd(VMEndEffectData vmEndEffectData) {
        if (vmEndEffectData != null && !TextUtils.isEmpty(vmEndEffectData.getPath())) {
            Logger.d(TAG, "recoverEnd " + vmEndEffectData);
            VMScheme schemeBean = new VMScheme(vmEndEffectData.getPath());
            schemeBean.setEffectCategory(vmEndEffectData.getEffectCategory());
            schemeBean.setSchemeCategory(SchemeCategory.END);
            schemeBean.setAsset(vmEndEffectData.isAsset());
            updateEndEffect(schemeBean);
        }
    }

    /**
     * Builds a BEGIN scheme the same way and applies it to clip 0 through updateBeginEffect.
     */
    private void recoverBegin(VMBeginEffectData vmBeginEffectData) {
        if (vmBeginEffectData != null && !TextUtils.isEmpty(vmBeginEffectData.getPath())) {
            Logger.d(TAG, "recoverBegin " + vmBeginEffectData);
            VMScheme schemeBean = new VMScheme(vmBeginEffectData.getPath());
            schemeBean.setEffectCategory(vmBeginEffectData.getEffectCategory());
            schemeBean.setSchemeCategory(SchemeCategory.BEGIN);
            schemeBean.setAsset(vmBeginEffectData.isAsset());
            updateBeginEffect(schemeBean);
        }
    }

    /**
     * Reads the type held by the transition editor, unlike getSchemeTransType, which reads it from
     * the project's current theme.
     */
    public String getMotionEffectSchemeTransType() {
        return mTransitionEffectEditor.getCurSchemeTransType();
    }

    /**
     * 获取当前ae整体模板的转场类型
     * @return trans_type，无ae模板时返回空字符串
     */
    public String getSchemeTransType() {
        // Stays the empty string unless the project's theme is a Vlog3Theme; after release
        // mVideoProject is null, so the result is also empty.
        String transitionType = "";
        if (mVideoProject != null) {
            Theme theme = this.mVideoProject.getTheme();
            if (theme instanceof Vlog3Theme) {
                Vlog3Theme vlog3Theme = (Vlog3Theme) theme;
                transitionType = vlog3Theme.getTransType();
            }
        }
        return transitionType;
    }
}
