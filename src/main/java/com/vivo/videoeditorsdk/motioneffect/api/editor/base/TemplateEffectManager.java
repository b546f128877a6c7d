/*
 * Coordinates template effects on a video project in two ways. The first sets a Vlog3Theme on the
 * project by scheme path and, through a callback, writes begin, end and transition parameters onto
 * the clips. The second drives four editors (begin/end, transition, sticker, overlap) that share
 * one EffectEditorContext. init must run first: it builds that context and registers each editor
 * under its interface class so getEffectEditor can hand them out. Both scheme updates first clear
 * earlier effects, then rebuild clip effect parameters and the per-clip ClipEffectInfo records
 * kept in the context, and finish by seeking playback to 0.
 */
package com.vivo.videoeditorsdk.motioneffect.api.editor.base;

import app.effect.Vlog3Theme;

import android.content.Context;
import android.text.TextUtils;

import androidx.preference.LogJoiner;

import com.vivo.mediaeffectsdk.common.utils.FileUtils;
import com.vivo.mediaeffectsdk.motioneffect.base.enums.BeginEnd;
import com.vivo.videoeditorsdk.editor.api.entity.input.enums.EffectCategory;
import com.vivo.mediaeffectsdk.motioneffect.base.input.VMTextStickerData;
import com.vivo.mediaeffectsdk.motioneffect.camera.util.RegisterFontUtil;
import com.vivo.videoeditorsdk.layer.Clip;
import com.vivo.videoeditorsdk.motioneffect.api.editor.IBeginEndEffectEditor;
import com.vivo.videoeditorsdk.motioneffect.api.editor.IEffectEditor;
import com.vivo.videoeditorsdk.motioneffect.api.editor.IOverlapEffectEditor;
import com.vivo.videoeditorsdk.motioneffect.api.editor.IStickerEffectEditor;
import com.vivo.videoeditorsdk.motioneffect.api.editor.ITemplateEffectManager;
import com.vivo.videoeditorsdk.motioneffect.api.editor.ITransitionEffectEditor;
import com.vivo.videoeditorsdk.motioneffect.api.entity.input.VEResource;
import com.vivo.videoeditorsdk.motioneffect.api.entity.input.VEScheme;
import com.vivo.videoeditorsdk.motioneffect.api.entity.output.ClipEffectInfo;
import com.vivo.videoeditorsdk.motioneffect.api.entity.output.TemplateEffectInfo;
import com.vivo.videoeditorsdk.motioneffect.base.ClipEffectSetter;
import com.vivo.videoeditorsdk.motioneffect.base.EffectEditorContext;
import com.vivo.videoeditorsdk.theme.Theme;
import com.vivo.videoeditorsdk.utils.Logger;
import com.vivo.videoeditorsdk.videoeditor.VideoFactory;
import com.vivo.videoeditorsdk.videoeditor.VideoProject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class TemplateEffectManager implements ITemplateEffectManager {
    private static final String TAG = "TemplateEffectManager";
    /**
     * These four fields are set by init and nulled by release; both scheme updates check them for
     * null and return early, so they do nothing after release.
     */
    protected VideoFactory mVideoFactory;
    protected VideoProject mVideoProject;
    protected Context mContext;
    protected VEResource mResource;
    private BeginEndEffectEditor mBeginEndEffectEditor;
    private TransitionEffectEditor mTransitionEffectEditor;
    private StickerEffectEditor mStickerEffectEditor;
    private OverlapEffectEditor mOverlapEffectEditor;
    /**
     * Editors are keyed by the interface class they were registered under, so lookups must use
     * IBeginEndEffectEditor.class and the like, not the concrete class; the map is empty before
     * init and after release.
     */
    private final Map<Class<? extends IEffectEditor>, IEffectEditor> mEditorMap = new HashMap<>();
    /**
     * Shared with all four editors; holds the ClipEffectInfo per clip and the TemplateEffectInfo
     * that the getters and update helpers below read and write.
     */
    private EffectEditorContext mEffectEditorContext;

    @Override
    public void init(Context context, VideoProject videoProject, VideoFactory videoFactory, VEResource veResource) {
        Logger.i(TAG, " int effect manager E");
        mContext = context;
        mVideoProject = videoProject;
        mVideoFactory = videoFactory;
        mResource = veResource;

        // The context is created and initialised before any editor because each editor constructor
        // receives it.
        mEffectEditorContext = new EffectEditorContext();
        mEffectEditorContext.init(mVideoFactory, mVideoProject, mResource, mContext);

        mBeginEndEffectEditor = new BeginEndEffectEditor(mEffectEditorContext);
        registerEditor(IBeginEndEffectEditor.class, mBeginEndEffectEditor);

        mTransitionEffectEditor = new TransitionEffectEditor(mEffectEditorContext);
        registerEditor(ITransitionEffectEditor.class, mTransitionEffectEditor);

        mStickerEffectEditor = new StickerEffectEditor(mEffectEditorContext);
        registerEditor(IStickerEffectEditor.class, mStickerEffectEditor);

        mOverlapEffectEditor = new OverlapEffectEditor(mEffectEditorContext);
        registerEditor(IOverlapEffectEditor.class, mOverlapEffectEditor);
        Logger.i(TAG, " int effect manager X");
    }

    @Override
    public void release() {
        Logger.i(TAG, " release effect manager E");
        // Each editor is released before the shared context they all hold, and each reference is
        // nulled so a second release call skips it.
        if (mBeginEndEffectEditor != null) {
            mBeginEndEffectEditor.release();
            mBeginEndEffectEditor = null;
        }
        if (mTransitionEffectEditor != null) {
            mTransitionEffectEditor.release();
            mTransitionEffectEditor = null;
        }
        if (mStickerEffectEditor != null) {
            mStickerEffectEditor.release();
            mStickerEffectEditor = null;
        }
        if (mOverlapEffectEditor != null) {
            mOverlapEffectEditor.release();
            mOverlapEffectEditor = null;
        }
        if (mEffectEditorContext != null) {
            mEffectEditorContext.release();
            mEffectEditorContext = null;
        }
        // Clearing the map makes getEffectEditor return null until init runs again.
        mEditorMap.clear();
        RegisterFontUtil.release();
        mVideoFactory = null;
        mVideoProject = null;
        mContext = null;
        mResource = null;
        Logger.i(TAG, " release effect manager X");
    }


    /**
     * Normalises an asset scheme path by dropping everything up to and including the first slash
     * and flagging the scheme as an asset. For "a/b/c" indexOf gives 1, so substring(2) leaves
     * "b/c". A path with no slash gives index 0 and stays whole, as does one whose only slash is
     * its last character. Null schemes and non-asset paths are left untouched.
     */
    private void adjustCurSchemeInfo(VEScheme scheme) {
        if (scheme == null) {
            return;
        }
        if (FileUtils.isAssetPath(scheme.getPath())) {
            String schemePath = scheme.getPath();
            int assetsPrefixIndex = schemePath.indexOf("/") + 1;
            scheme.setPath(assetsPrefixIndex < schemePath.length() ? schemePath.substring(assetsPrefixIndex) : schemePath);
            scheme.setAsset(true);
        }
    }

    /**
     * Rebuilds one clip's effect parameters as a chain. The aspect mode (9x16 for portrait, 16x9
     * otherwise) seeds a builder, then the begin/end editor and the transition editor add their
     * settings in that order. The result is applied to the clip and the clip's ClipEffectInfo is
     * refreshed. An index that yields a null clip does nothing, not even the exit log.
     */
    private void configClipEffectParam(int index) {
        Logger.i(TAG, "configEffectParam " + index + " E ");
        Clip clip = mVideoProject.getClip(index, true);
        if (clip != null) {
            Clip.AspectMode aspectMode = mResource.getVideoOrientation() == VEResource.VideoOrientation.PORTRAIT ? Clip.AspectMode.AspectMode9x16 : Clip.AspectMode.AspectMode16x9;
            Clip.EffectParameters.Builder clipParamBuilder = ClipEffectSetter.setClipAspectMode(clip, aspectMode, null);
            clipParamBuilder = mBeginEndEffectEditor.configClipEffectParam(clip, index, clipParamBuilder);
            clipParamBuilder = mTransitionEffectEditor.configClipEffectParam(clip, index, clipParamBuilder);
            ClipEffectSetter.setClipEffectParams(clip, clipParamBuilder, null);
            updateClipInfo(index, clip);
            Logger.i(TAG, "configEffectParam " + index + " X ");
        }
    }

    private EffectEditorContext getEffectEditorContext() {
        return mEffectEditorContext;
    }


    private String getMotionEffectSchemeTransType() {
        return mTransitionEffectEditor.getCurSchemeTransType();
    }

    /**
     * Selects between the theme-based AE_EFFECT update and the editor-driven PAG_EFFECT update in
     * updateScheme and getSchemeTransType.
     */
    public enum EffectType {
        AE_EFFECT,
        PAG_EFFECT
    }

    /**
     * AE_EFFECT reads the type from the project's Vlog3Theme and PAG_EFFECT asks the transition
     * editor; a null type matches neither branch, logs an error and returns null.
     */
    private String getSchemeTransType(EffectType effectType) {
        if (effectType == EffectType.AE_EFFECT) {
            return getSchemeTransType();
        } else if (effectType == EffectType.PAG_EFFECT) {
            return getMotionEffectSchemeTransType();
        } else {
            Logger.e(TAG, "getSchemeTransType: Undefined type!");
            return null;
        }
    }

    /**
     * Reached through forwardUpdateScheme from the callback that updateScheme passes to
     * setVlog3ThemeByPath. Parameters are first written onto the clips, then ClipEffectInfo is
     * recorded with NANJING_EFFECT and no default-duration list. Only if some clip got parameters
     * is the project's Vlog3Theme then removed.
     */
    private void applySchemeUpdate(String headEffectPath, int nonOverlapHeadDurationMs
            , String tailEffectPath, int nonOverlapTailDurationMs
            , List<String> transitionPaths, List<Integer> transitionDurations
            , String transitionType) {
        boolean hasAeScheme = refreshAEEffectParam(headEffectPath, tailEffectPath, transitionPaths, transitionDurations);
        updateClipEffectInfoWhenUpdateScheme(headEffectPath, nonOverlapHeadDurationMs, tailEffectPath, nonOverlapTailDurationMs, transitionPaths, null, transitionDurations, transitionType, EffectCategory.NANJING_EFFECT);
        if (hasAeScheme) {
            removeAeScheme();
        }
    }


    // 配置每个clip 的 转场 头部 尾部 时候
    private boolean refreshAEEffectParam(String headEffectPath, String tailEffectPath, List<String> transitionPaths, List<Integer> transitionDurations) {
        // Each clip starts with a null builder, and its parameters are applied only once some
        // setter has returned a builder; a null list counts as size 0. With 3 clips and 2
        // transition paths, clip 0 gets the head effect and transition 0, clip 1 gets transition
        // 1, and clip 2 gets only the tail effect. The project is notified once after the loop,
        // and only if at least one clip was written.
        boolean hasAeScheme = false;
        int clipCount = mVideoProject.getClipCount();
        int transitionPathsSize = transitionPaths == null ? 0 : transitionPaths.size();
        int transitionDurationsSize = transitionDurations == null ? 0 : transitionDurations.size();
        for (int i = 0; i < clipCount; i++) {
            Clip clip = mVideoProject.getClip(i, true);
            Clip.AspectMode aspectMode = mResource.getVideoOrientation() == VEResource.VideoOrientation.PORTRAIT ? Clip.AspectMode.AspectMode9x16 : Clip.AspectMode.AspectMode16x9;
            Clip.EffectParameters.Builder builder = null;
            if (i == 0) {
                builder = ClipEffectSetter.setAeBeginEffect(clip, headEffectPath, builder);
            }
            if (i == clipCount - 1) {
                builder = ClipEffectSetter.setAeEndEffect(clip, tailEffectPath, builder);
            }
            // Every transition written here is also flagged true through setAeIsVlog3Transition.
            if (i < transitionPathsSize) {
                String transitionPath = transitionPaths.get(i);
                builder = ClipEffectSetter.setAeTransitionEffect(clip, transitionPath, builder);
                boolean isAeScheme = true;
                builder = ClipEffectSetter.setAeIsVlog3Transition(clip, isAeScheme, builder);
                Logger.i(TAG, "ae refresh index : " + i + " transition : " + transitionPath);
            }
            if (i < transitionDurationsSize) {
                Integer transitionDuration = transitionDurations.get(i);
                // A null entry in the duration list becomes 0 ms.
                int durationMs = transitionDuration != null ? transitionDuration : 0;
                builder = ClipEffectSetter.setAeTransitionDuration(clip, durationMs, builder);
                LogJoiner.g(i, durationMs, "ae refresh index : ", " transition duration : ", "TemplateEffectManager");
            }

            if (builder != null) {
                // The aspect mode is added last, after the effect setters, and only for clips that
                // already have a builder.
                builder = ClipEffectSetter.setClipAspectMode(clip, aspectMode, builder);
                ClipEffectSetter.setClipEffectParams(clip, builder, null);
                hasAeScheme = true;
            }
        }
        if (hasAeScheme) {
            mVideoProject.notifyEffectChange();
            return true;
        }
        return false;
    }

    @Override
    public <T extends IEffectEditor> T getEffectEditor(Class<T> tClass) {
        IEffectEditor editor = mEditorMap.get(tClass);
        return tClass.cast(editor);
    }

    private <T extends IEffectEditor> void registerEditor(Class<T> tClass, T editor) {
        mEditorMap.put(tClass, editor);
    }

    /**
     * Clears the theme only when the project's current theme is a Vlog3Theme, by setting a null
     * path with ratio 0 and value 0; other themes are left in place.
     */
    private void removeAeScheme() {
        Theme theme = mVideoProject.getTheme();
        if (theme instanceof Vlog3Theme) {
            Logger.i(TAG, "removeAeScheme");
            mVideoProject.setVlog3ThemeByPath(null, mContext, 0f, 0);
        }
    }

    /**
     * The begin/end and transition editors are emptied before configClipEffectParam re-runs on
     * each clip, so the rebuilt parameters and ClipEffectInfo reflect the cleared state. The
     * sticker and overlap editors are cleared afterwards.
     */
    private void removeAllEffect() {
        // 移除以前的效果
        mBeginEndEffectEditor.removeAll();
        mTransitionEffectEditor.removeAll();
        int clipCount = mVideoProject.getClipCount();
        for (int i = 0; i < clipCount; i++) {
            configClipEffectParam(i);
        }
        updateClipStickerInfo(0, null);
        updateClipStickerInfo(clipCount - 1, null);
        mStickerEffectEditor.removeAll();
        mOverlapEffectEditor.removeAll();
        updateTemplateInfo(null);
    }

    @Override
    public TemplateEffectInfo getTemplateEffectInfo() {
        // When the context holds no TemplateEffectInfo, a fresh empty one is returned without
        // being stored back in the context.
        TemplateEffectInfo templateEffectInfo = mEffectEditorContext.getTemplateEffectInfo();
        if (templateEffectInfo != null) {
            return templateEffectInfo;
        }
        return new TemplateEffectInfo();
    }

    @Override
    public ClipEffectInfo getClipEffectInfo(int index) {
        // An index with no clip returns null. A clip without a recorded ClipEffectInfo instead
        // gets a new empty one, which is not stored in the context.
        Clip clip = mVideoProject.getClip(index, true);
        if (clip == null) {
            LogJoiner.s(index, " clip is null, index ", TAG);
            return null;
        }
        ClipEffectInfo clipEffectInfo = mEffectEditorContext.getClipEffectInfo(clip);
        if (clipEffectInfo != null) {
            return clipEffectInfo;
        }
        return new ClipEffectInfo();
    }

    @Override
    public void removeStyledBeginEndEffect(BeginEnd beginEnd, ClipEffectInfo clipEffectInfo) {
        // Any value other than BEGIN is handled as the end effect. Every text sticker listed in
        // clipEffectInfo is then removed, so the caller must pass a non-null info whose sticker
        // list is non-null.
        if (beginEnd.equals(BeginEnd.BEGIN)) {
            mBeginEndEffectEditor.removeBeginEffect();
        } else {
            mBeginEndEffectEditor.removeEndEffect();
        }
        for (VMTextStickerData textStickerData : clipEffectInfo.getTextStickerDataList()) {
            mStickerEffectEditor.removeTextStickerEffect(textStickerData);
        }
    }

    @Override
    public void updateScheme(VEScheme scheme, EffectType effectType) {
        // AE_EFFECT goes to the theme-based updateScheme and PAG_EFFECT to
        // updateMotionEffectScheme; a null or other value only logs an error and changes nothing.
        if (effectType == EffectType.AE_EFFECT) {
            //更新ae特效
            updateScheme(scheme);
        } else if (effectType == EffectType.PAG_EFFECT) {
            //更新PAG特效
            updateMotionEffectScheme(scheme);
        } else {
            Logger.e(TAG,"updateScheme: Undefined type!");
        }
    }

    @Override
    public ClipEffectInfo updateStyledBeginEndEffect(VEScheme motionEffectScheme, BeginEnd beginEnd) {
        // Updates only the begin or the end effect. The editor applies the scheme, then the
        // ClipEffectInfo of the first or last clip is read, or replaced by a new empty one if
        // absent. When the sticker editor returns begin/end text stickers, that info's sticker
        // list becomes a fixed-size list view of the returned array; otherwise the list is left as
        // it was.
        ClipEffectInfo beginClipEffectInfo = new ClipEffectInfo();
        if (beginEnd.equals(BeginEnd.BEGIN)) {
            mBeginEndEffectEditor.updateBeginEffect(motionEffectScheme);
            beginClipEffectInfo = mEffectEditorContext.getClipEffectInfo(mVideoProject.getClip(0, false));
        } else {
            mBeginEndEffectEditor.updateEndEffect(motionEffectScheme);
            beginClipEffectInfo = mEffectEditorContext.getClipEffectInfo(mVideoProject.getClip(mVideoProject.getClipCount() - 1, false));
        }
        if (beginClipEffectInfo == null) {
            beginClipEffectInfo = new ClipEffectInfo();
        }

        VMTextStickerData[] beginEndInfo = mStickerEffectEditor.addBeginEndTextSticker(motionEffectScheme, false, true, beginEnd);
        if (beginEndInfo != null) {
            List<VMTextStickerData> textStickerDatas = Arrays.asList(beginEndInfo);
            beginClipEffectInfo.setTextStickerDataList(textStickerDatas);
        }
        return beginClipEffectInfo;
    }

    /**
     * Static entry used by the lambda in updateScheme; the raw List arguments are passed on
     * unchanged, in the same order, to applySchemeUpdate.
     */
    public static void forwardUpdateScheme(
            TemplateEffectManager templateEffectManager,
            String headEffectPath, int headDuration,
            String tailEffectPath, int tailDuration,
            List headTransitionPaths, List tailTransitionPaths,
            String tailType) {
        templateEffectManager.applySchemeUpdate(headEffectPath, headDuration,
                tailEffectPath, tailDuration,
                headTransitionPaths, tailTransitionPaths,
                tailType);
    }

    /**
     * Returns an empty string, never null, when the project is null or its theme is not a
     * Vlog3Theme.
     */
    private String getSchemeTransType() {
        String schemeTransType = "";
        if (mVideoProject != null) {
            Theme theme = mVideoProject.getTheme();
            if (theme instanceof Vlog3Theme) {
                schemeTransType = ((Vlog3Theme) theme).getTransType();
            }
        }
        return schemeTransType;
    }

    /**
     * Fills the begin part of a clip's ClipEffectInfo, creating and storing one if missing.
     * effectDurationMs already includes the overlap, so the extra duration is the part outside it.
     * With 500 ms non-overlap and 300 ms overlap, the caller passes 800, giving extra 500 and
     * overlap 300.
     */
    private void setBeginClipEffectInfo(Clip beginClip, String effectFilePath, int effectDurationMs, int overlapDurationMs, EffectCategory effectCategory) {
        ClipEffectInfo clipEffectInfo = mEffectEditorContext.getClipEffectInfo(beginClip);
        if (clipEffectInfo == null) {
            clipEffectInfo = new ClipEffectInfo();
            mEffectEditorContext.putClipEffectInfo(beginClip, clipEffectInfo);
        }
        clipEffectInfo.setEffectBeginPath(effectFilePath);
        clipEffectInfo.setBeginDurationMs(effectDurationMs);
        clipEffectInfo.setBeginExtraDurationMs(effectDurationMs - overlapDurationMs);
        clipEffectInfo.setBeginOverlapDurationMs(overlapDurationMs);
        clipEffectInfo.setBeginEffectCategory(effectCategory);
        Logger.i(TAG, "setBeginClipEffectInfo " + clipEffectInfo);
    }

    /**
     * Fills the transition part of a clip's ClipEffectInfo, creating and storing one if missing.
     * The clip's actual transition duration is stored alongside the default one chosen by
     * updateClipEffectInfoWhenUpdateScheme.
     */
    private void setClipTransitionEffectInfo(Clip clip, int index, String transitionPath, String transitionType, int transitionDuration, int defaultDurationMs, EffectCategory effectCategory) {
        ClipEffectInfo clipEffectInfo = mEffectEditorContext.getClipEffectInfo(clip);
        if (clipEffectInfo == null) {
            clipEffectInfo = new ClipEffectInfo();
            mEffectEditorContext.putClipEffectInfo(clip, clipEffectInfo);
        }
        clipEffectInfo.setTransitionPath(transitionPath);
        clipEffectInfo.setTransitionType(transitionType);
        clipEffectInfo.setTransitionDurationMs(transitionDuration);
        clipEffectInfo.setDefaultTransitionDurationMs(defaultDurationMs);
        clipEffectInfo.setTransitionEffectCategory(effectCategory);
        Logger.i(TAG, "index : " + index + ", updateTransition " + transitionPath + ", updateClipInfo " + clipEffectInfo);
    }

    /**
     * Mirrors setBeginClipEffectInfo for the last clip. nonOverlapTailDurationMs here already
     * includes the overlap, which the caller adds, so the stored extra duration is that value
     * minus tailOverlapDurationMs.
     */
    private void setEndClipEffectInfo(Clip endClip, String effectFilePath, int nonOverlapTailDurationMs, int tailOverlapDurationMs, EffectCategory effectCategory) {
        ClipEffectInfo clipEffectInfo = mEffectEditorContext.getClipEffectInfo(endClip);
        if (clipEffectInfo == null) {
            clipEffectInfo = new ClipEffectInfo();
            mEffectEditorContext.putClipEffectInfo(endClip, clipEffectInfo);
        }
        clipEffectInfo.setEffectEndPath(effectFilePath);
        clipEffectInfo.setEndDurationMs(nonOverlapTailDurationMs);
        clipEffectInfo.setEndExtraDurationMs(nonOverlapTailDurationMs - tailOverlapDurationMs);
        clipEffectInfo.setEndOverlapDurationMs(tailOverlapDurationMs);
        clipEffectInfo.setEndEffectCategory(effectCategory);
        Logger.i(TAG, "setEndClipEffectInfo " + clipEffectInfo);
    }

    /**
     * Rebuilds the editor-driven template after the editors have received the scheme. Begin/end
     * effects are bound to the first and last main clips, transitions are set for each adjacent
     * pair using both clips' durations, and every clip's parameters are rebuilt. Overlap effects
     * and begin, end and overlap text stickers come last, and their sticker data is copied into
     * the template and clip records.
     */
    private void setMotionEffectTheme(VEScheme scheme) {
        Logger.i(TAG, "setMotionEffectTheme scheme E:" + scheme);
        if (mVideoProject == null) {
            return;
        }

        int clipCount = mVideoProject.getClipCount();
        List<Clip> mainClipList = mVideoProject.getMainClipList();

        // An empty project skips begin/end setup; getMainClipList is indexed up to getClipCount,
        // so both must report the same number of clips.
        if (clipCount > 0) {
            Clip firstClip = mainClipList.get(0);
            Clip lastClip = mainClipList.get(clipCount - 1);

            mBeginEndEffectEditor.updateTemplateBeginEndEffect(firstClip, lastClip);
            mBeginEndEffectEditor.updateBeginEndTimeRange();
        }

        for (int i = 0; i < clipCount; i++) {
            Clip clip = mainClipList.get(i);
            // With a null scheme no transitions are set, but each clip is still reconfigured
            // below.
            if (scheme != null) {
                // The last clip has no following clip and so gets no transition; 3 clips give
                // transitions at indices 0 and 1.
                if (i < clipCount - 1) {
                    Clip nextClip = mainClipList.get(i + 1);
                    int curDurationMs = clip.getDuration();
                    int nextDurationMs = nextClip.getDuration();
                    mTransitionEffectEditor.updateTemplateTransitionEffect(i, curDurationMs, nextDurationMs);
                }
            }
            configClipEffectParam(i);
        }

        mOverlapEffectEditor.addOverlapEffect(scheme);

        VMTextStickerData[] beginTextStickerData = mStickerEffectEditor.addBeginEndTextSticker(scheme, true, true, BeginEnd.BEGIN);
        VMTextStickerData[] endTextStickerData = mStickerEffectEditor.addBeginEndTextSticker(scheme, true, true, BeginEnd.END);
        VMTextStickerData[] overlapTextStickerData = mStickerEffectEditor.addOverlapTextSticker(scheme, true);

        updateTemplateInfo(overlapTextStickerData);
        updateClipStickerInfo(0, beginTextStickerData);
        updateClipStickerInfo(clipCount - 1, endTextStickerData);

        Logger.i(TAG, "setMotionEffectTheme scheme X:" + scheme);
    }

    /**
     * Records head, tail and transition data in the context's ClipEffectInfo without touching clip
     * parameters. transitionPaths must be non-null because its size is read directly. Head and
     * tail durations are passed on with the clip's own overlap added, and the recorded transition
     * duration is the clip's getTransitionPeriods value.
     */
    private void updateClipEffectInfoWhenUpdateScheme(
            String headEffectPath, int nonOverlapHeadDurationMs
            , String tailEffectPath, int nonOverlapTailDurationMs
            , List<String> transitionPaths
            , List<Integer> defaultDurations, List<Integer> transitionDurations
            , String transitionType, EffectCategory effectCategory) {

        Logger.i(TAG, " updateClipEffectInfoWhenUpdateScheme : headEffectPath " + headEffectPath + " nonOverlapHeadDurationMs " + nonOverlapHeadDurationMs +
                " tailEffectPath " + tailEffectPath + " nonOverlapTailDurationMs " + nonOverlapTailDurationMs + " transitionType " + transitionType + " EffectCategory " + effectCategory);
        int clipCount = mVideoProject.getClipCount();
        int transitionPathsSize = transitionPaths.size();
        LogJoiner.x(transitionPathsSize, " transitionPaths size : ", "TemplateEffectManager");
        Clip.AspectMode aspectMode = mResource.getVideoOrientation() == VEResource.VideoOrientation.PORTRAIT ? Clip.AspectMode.AspectMode9x16 : Clip.AspectMode.AspectMode16x9;
        // This orientation code, 2 for 9x16 and 1 otherwise, is only passed on to
        // getVlog3ThemeEffectDurationMs below.
        int orientation = aspectMode == Clip.AspectMode.AspectMode9x16 ? 2 : 1;
        for (int i = 0; i < clipCount; i++) {
            Clip clip = mVideoProject.getClip(i, true);
            if (i == 0) {
                setBeginClipEffectInfo(clip, headEffectPath, nonOverlapHeadDurationMs + clip.getOverlapHeadDurationMs(), clip.getOverlapHeadDurationMs(), effectCategory);
            }

            if (i == clipCount - 1) {
                setEndClipEffectInfo(clip, tailEffectPath, nonOverlapTailDurationMs + clip.getOverlapTailDurationMs(), clip.getOverlapTailDurationMs(), effectCategory);
            }

            if (i < transitionPathsSize) {
                String transitionPath = transitionPaths.get(i);
                Logger.i(TAG, "clip index " + i + " transitionPath " + transitionPath);
                // An empty path skips this clip's transition record, so the all-empty list from
                // the null-scheme branch of updateScheme rewrites only head and tail info.
                if (TextUtils.isEmpty(transitionPath)) {
                    continue;
                }
                int defaultDurationMs = 0;
                // NANJING_EFFECT asks the project for the default duration of this path. Other
                // categories take it from defaultDurations at the same index, falling back to 0
                // when that list is null or too short.
                if (effectCategory == EffectCategory.NANJING_EFFECT) {
                    defaultDurationMs = mVideoProject.getVlog3ThemeEffectDurationMs(transitionPath, 2, orientation);
                } else {
                    if (defaultDurations != null && i < defaultDurations.size()) {
                        defaultDurationMs = defaultDurations.get(i);
                    }
                }
                Logger.i(TAG, " index :" + i + " transitionPath : " + transitionPath + " defaultDurationMs : " + defaultDurationMs);
                setClipTransitionEffectInfo(clip, i, transitionPaths.get(i), transitionType, clip.getTransitionPeriods(), defaultDurationMs, effectCategory);
            }
        }
    }

    /**
     * 更新片段信息，在一些特效变化的时候更新
     */
    private void updateClipInfo(int index, Clip clip) {
        // Creates and stores the clip's ClipEffectInfo if missing and sets its index. The
        // begin/end editor and then the transition editor fill in their parts.
        ClipEffectInfo clipEffectInfo = mEffectEditorContext.getClipEffectInfo(clip);
        if (clipEffectInfo == null) {
            clipEffectInfo = new ClipEffectInfo();
            mEffectEditorContext.putClipEffectInfo(clip, clipEffectInfo);
        }
        clipEffectInfo.setIndex(index);
        mBeginEndEffectEditor.updateEffectInfo(clipEffectInfo);
        mTransitionEffectEditor.updateEffectInfo(clipEffectInfo);
    }

    /**
     * 更新模板片头或片尾
     */
    private void updateClipStickerInfo(int index, VMTextStickerData[] stickerDatas) {
        // A null array only logs and leaves the record unchanged. Otherwise the clip's
        // ClipEffectInfo gets the index and a fixed-size list view of the array; an index with no
        // clip is ignored.
        if (stickerDatas == null) {
            LogJoiner.x(index, "updateClipStickerInfo fail, stickerData is null! Index = ", TAG);
            return;
        }
        List<VMTextStickerData> beginTextStickerData = Arrays.asList(stickerDatas);
        Clip clip = mVideoProject.getClip(index, true);
        if (clip != null) {
            ClipEffectInfo clipEffectInfo = mEffectEditorContext.getClipEffectInfo(clip);
            if (clipEffectInfo == null) {
                clipEffectInfo = new ClipEffectInfo();
                mEffectEditorContext.putClipEffectInfo(clip, clipEffectInfo);
            }
            clipEffectInfo.setIndex(index);
            clipEffectInfo.setTextStickerDataList(beginTextStickerData);
        }
    }

    /**
     * 更新模板效果后刷新片段和模板本身的信息
     */
    private void updateTemplateInfo(VMTextStickerData[] stickerDatas) {
        // A null array only logs. When the context has no TemplateEffectInfo, a new one is built
        // here and handed to the sticker editor's updateEffectInfo rather than stored in the
        // context directly.
        if (stickerDatas == null) {
            Logger.i(TAG, "updateTemplateInfo fail, overlayStickerData is null!");
            return;
        }
        List<VMTextStickerData> overlayStickerData = Arrays.asList(stickerDatas);
        TemplateEffectInfo templateEffectInfo = mEffectEditorContext.getTemplateEffectInfo();
        if (templateEffectInfo == null) {
            templateEffectInfo = new TemplateEffectInfo();
        }
        templateEffectInfo.setTextStickerData(overlayStickerData);
        mStickerEffectEditor.updateEffectInfo(templateEffectInfo);
    }

    /**
     * Editor-driven PAG path; returns early when init has not run or release has cleared the
     * fields. Order matters: any Vlog3Theme and old effects are removed first. The asset path is
     * normalised before the begin/end and transition editors read the scheme, and
     * setMotionEffectTheme runs only after they hold it.
     */
    private void updateMotionEffectScheme(VEScheme scheme) {
        if (mVideoProject == null || mVideoFactory == null || mResource == null) {
            return;
        }
        Logger.i(TAG, "updateMotionEffectScheme: " + scheme + " E ");

        // 移除AE的模板
        removeAeScheme();
        // 移除以前的效果
        removeAllEffect();

        adjustCurSchemeInfo(scheme);

        mBeginEndEffectEditor.updateTemplateScheme(scheme);
        mTransitionEffectEditor.updateTemplateScheme(scheme);
        setMotionEffectTheme(scheme);

        // A single change notification covers the whole rebuild, after clips and stickers are
        // updated.
        mVideoProject.notifyEffectChange();

        // 更新模板，跳转到头部
        mVideoFactory.seekTo(0);
        Logger.i(TAG, "updateMotionEffectScheme: " + scheme + " X durationMs: " + mVideoFactory.getDuration());
    }

    /**
     * Theme-based AE path, with the same early return as updateMotionEffectScheme. A non-null
     * scheme hands its path to setVlog3ThemeByPath with a callback that ends in applySchemeUpdate.
     * A null scheme instead clears every clip's transitions and head/tail info.
     */
    private void updateScheme(VEScheme scheme) {
        if (mVideoProject == null || mVideoFactory == null || mResource == null) {
            return;
        }
        Logger.i(TAG, "updateScheme: " + scheme + " E ");
        removeAllEffect();

        VEScheme overlayScheme = null;

        if (scheme != null) {
            // 0.5625 is 9/16 for portrait and 1.777... is 16/9 otherwise, matching the aspect
            // modes used for clips.
            float ratio = mResource.getVideoOrientation() == VEResource.VideoOrientation.PORTRAIT?0.5625f:1.77777777777778f;
            // A new value in 0..999 is drawn on each call and passed to the theme together with
            // the ratio.
            int random = new Random().nextInt(1000);
            Logger.i(TAG, "updateScheme path:" + scheme.getPath() + " ratio:" + ratio + " random:" + random + " durationMs: " + mVideoFactory.getDuration());
            mVideoProject.setVlog3ThemeByPath(scheme.getPath(), mContext, ratio, random,
                    (headEffectPath, nonOverlapHeadDurationMs, tailEffectPath, nonOverlapTailDurationMs,
                            transitionPaths, transitionDurations, transitionType) ->
                            forwardUpdateScheme(TemplateEffectManager.this, headEffectPath, nonOverlapHeadDurationMs,
                                    tailEffectPath, nonOverlapTailDurationMs, transitionPaths, transitionDurations,
                                    transitionType));
            mVideoFactory.refreshVideo();
        } else {
            // With 3 clips this builds ["", "", ""] and [0, 0, 0], so each clip gets an empty
            // transition of 0 ms plus null head and tail effects; the project is then updated.
            int clipCount = mVideoProject.getClipCount();
            List<String> headTransitionPaths = new ArrayList<>(clipCount);
            List<Integer> headTransitionDurations = new ArrayList<>(clipCount);

            // 清理转场
            for (int i = 0; i < clipCount; i++) {
                headTransitionPaths.add("");
                headTransitionDurations.add(0);
            }
            refreshAEEffectParam(null, null, headTransitionPaths, headTransitionDurations);
            updateClipEffectInfoWhenUpdateScheme(null, 0, null, 0, headTransitionPaths, null,
                    headTransitionDurations, null, EffectCategory.NANJING_EFFECT);
            mVideoProject.updateProject();
        }

        // The overlap scheme comes from the parent directory of the scheme path and keeps its
        // asset flag. An empty path leaves overlayScheme null, which is still passed to
        // addOverlapEffect. A null scheme skips this step, since removeAllEffect has already
        // cleared the overlap editor.
        if (scheme != null) {
            String schemePath = scheme.getPath();
            if (!TextUtils.isEmpty(schemePath)) {
                String overlayPath = FileUtils.getParentPath(schemePath);
                overlayScheme = new VEScheme(overlayPath);
                overlayScheme.setAsset(scheme.isAsset());
            }
            mOverlapEffectEditor.addOverlapEffect(overlayScheme);
        }

        // 更新模板，跳转到头部
        mVideoFactory.seekTo(0);
        Logger.i(TAG, "updateScheme X: " + scheme + " durationMs: " + mVideoFactory.getDuration());
    }

}
