/*
 * Adds editing on top of the inherited VMPlayer playback: init builds an audio sub-editor and an
 * effect sub-editor that share the superclass's project, factory and resource manager, and release
 * tears them down again. Almost every public method first checks the inherited isInit flag, often
 * validates the clip index, logs, and then forwards to one of the two sub-editors. Effect changes
 * that alter the timeline are followed by notifyEffectChange on mVideoProject. Export and size
 * estimates go straight to mVideoFactory and VMEditorUtils. Callers must run init successfully
 * before anything else, because most methods silently return a default while isInit is false.
 */
package com.vivo.videoeditorsdk.editor.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaFormat;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.vivo.mediaeffectsdk.motioneffect.api.entity.listener.VMCustomStickerEditViewListener;
import com.vivo.mediaeffectsdk.motioneffect.api.entity.listener.VMEditStickerListener;
import com.vivo.mediaeffectsdk.motioneffect.base.input.VMStickerData;
import com.vivo.mediaeffectsdk.motioneffect.base.input.VMTextStickerData;
import com.vivo.mediaeffectsdk.motioneffect.core.editview.StickerContentViewGroup;
import com.vivo.videoeditorsdk.editor.api.effect.VMScheme;
import com.vivo.videoeditorsdk.editor.api.entity.input.VMClip;
import com.vivo.videoeditorsdk.editor.api.entity.input.VMFilterData;
import com.vivo.videoeditorsdk.editor.api.entity.input.VMResource;
import com.vivo.videoeditorsdk.editor.api.entity.listener.VMExportListener;
import com.vivo.videoeditorsdk.editor.api.entity.output.VMExportEncodeConfig;
import com.vivo.videoeditorsdk.editor.api.view.VMEditorView;
import com.vivo.videoeditorsdk.editor.base.ClipAdjustEffectParams;
import com.vivo.videoeditorsdk.editor.base.HslParam;
import com.vivo.videoeditorsdk.editor.base.SupportFormatInfo;
import com.vivo.videoeditorsdk.editor.base.effect.ClipEffectInfo;
import com.vivo.videoeditorsdk.layer.Clip;
import com.vivo.videoeditorsdk.utils.Logger;
import com.vivo.videoeditorsdk.videoeditor.VideoEditorConfig;
import com.vivo.videoeditorsdk.videoeditor.VideoProject;

import java.util.ArrayList;
import java.util.List;

/**
 * Public editing entry point. It keeps no editing state of its own beyond the two sub-editors;
 * clip adjustments, filters, schemes and stickers live in mVMEffectEditor, and background music
 * and voice clips live in mVMAudioEditor.
 */
public class VMEditor extends VMPlayer implements IVMEditor {
    private static final String TAG = "VMEditor";

    /**
     * Handles BGM and voice clips. It is null until the first successful init and is set back to
     * null by release, so calls made after release only stay safe because of the isInit guards.
     */
    private VMAudioEditor mVMAudioEditor;
    /**
     * Handles adjustments, filters, transitions, schemes, timeline motion effects and stickers. It
     * has the same lifetime as mVMAudioEditor, and it is the only component here that receives
     * mResource at init.
     */
    private VMEffectEditor mVMEffectEditor;

    /**
     * Returns the superclass result unchanged. A nonzero code means neither sub-editor is created
     * or re-initialised, and 0 means both are wired to the freshly built project.
     */
    @Override
    public int init(Context context, VMResource resource,
                    VMEditorView videoView) {
        // The superclass must run first, because it creates mVideoProject, mVideoFactory,
        // mResource and mResourceManager, which the sub-editors are handed below.
        int initRet = super.init(context, resource, videoView);
        if (initRet != 0) {
            return initRet;
        }
        // Sub-editors are created only when absent, so a second init without release reuses the
        // same instances and just re-initialises them against the current project.
        if (mVMAudioEditor == null) {
            mVMAudioEditor = new VMAudioEditor();
        }
        if (mVMEffectEditor == null) {
            mVMEffectEditor = new VMEffectEditor();
        }
        // Both sub-editors get the same project, factory and resource manager references, so edits
        // made through either one act on one shared timeline.
        mVMAudioEditor.init(context, mVideoProject, mVideoFactory, mResourceManager);
        mVMEffectEditor.init(context, mVideoProject, mVideoFactory, mResource,
                mResourceManager);
        Logger.d(TAG, "init ret = " + initRet);
        return initRet;
    }

    /**
     * Releases playback first, then both sub-editors, and finally drops the shared references so
     * nothing keeps the context or project reachable.
     */
    @Override
    public void release() {
        // The sub-editors are nulled after release so that the next init creates fresh instances
        // instead of reusing released ones.
        super.release();
        if (mVMAudioEditor != null) {
            mVMAudioEditor.release();
            mVMAudioEditor = null;
        }
        if (mVMEffectEditor != null) {
            mVMEffectEditor.release();
            mVMEffectEditor = null;
        }
        mVideoFactory = null;
        mVideoProject = null;
        mContext = null;
    }

    /**
     * Returns -8 before init, -3 when the factory is missing, the path is null or empty, or the
     * config is null, and 0 once the export call has been issued.
     */
    @Override
    public int startExport(String filePath, VMExportEncodeConfig exportEncodeConfig) {
        if (!isInit) {
            return -8;
        }
        // 校验VideoFactory、文件路径和编码配置，参数有误时返回错误码
        int ret;
        if (mVideoFactory != null && !TextUtils.isEmpty(filePath)
                && exportEncodeConfig != null) {
            VMExportEncodeConfig encodeConfig = exportEncodeConfig;
            // The encoder MIME type and frame rate are set on the factory before export is called,
            // so this export picks them up.
            mVideoFactory.setVideoEncoderFormat(encodeConfig.getVideoEncodeMime());
            mVideoFactory.setVideoFrameRate(encodeConfig.getVideoFps());
            // Width, height, bit rate and rotation come from the config. The remaining arguments
            // are fixed values that are the same for every export.
            mVideoFactory.export(new com.vivo.videoeditorsdk.media.ExportParam(filePath, encodeConfig.getVideoWidth(),
                    encodeConfig.getVideoHeight(),
                    encodeConfig.getVideoBitRate(),
                    2147483647L, encodeConfig.getVideoRotation(),
                    44100));
            ret = 0;
            Logger.v(TAG, "startExport:" + encodeConfig);
        } else {
            ret = -3;
        }
        Logger.d(TAG, "startExport:" + ret);
        return ret;
    }

    /**
     * Does nothing before init or without a factory; otherwise it delegates to the factory's
     * stopSync.
     */
    @Override
    public void stopExport() {
        if (!isInit) {
            return;
        }
        Logger.d(TAG, "stopExport");
        if (mVideoFactory != null) {
            mVideoFactory.stopSync();
        }
    }

    /**
     * Writes the count into the template data of the effect editor's resource. When no template
     * data is set, the call is ignored without any error.
     */
    @Override
    public void setVMEffectNum(int vmEffectNum) {
        if (!isInit) {
            return;
        }
        if (mVMEffectEditor.getEffectEditorContext().getResource().getVMTemplateData() != null) {
            mVMEffectEditor.getEffectEditorContext().getResource().getVMTemplateData()
                    .setVMEffectNum(vmEffectNum);
        }
    }


    /**
     * Estimates the output size only for a project with exactly one clip, using that clip's proxy
     * width and height and the project's total time. Otherwise, or with no project, it returns 0.
     */
    @Override
    public float getExportVideoSize(String filePath, boolean isFast) {
        float size = 0;
        if (mVideoProject != null && mVideoProject.getClipCount() == 1) {
            int totalTime = mVideoProject.getTotalTime();
            size = VMEditorUtils.estimateVideoSize(filePath,
                    mVideoProject.getClip(0, false).getProxyWidth(),
                    mVideoProject.getClip(0, false).getProxyHeight(), totalTime);
            // Fast mode scales the estimate to three quarters; for example, an estimate of 40
            // becomes 30.
            if (isFast) {
                size = 0.75f * size;
            }
        }
        Logger.d(TAG, "getExportVideoSize result = " + size + ", filePath = " + filePath);
        return size;
    }

    /**
     * Estimates from a quality mode and the total project time, with no dependence on clip count;
     * it returns 0 only when there is no project.
     */
    @Override
    public float getExportVideoSize(int equalQualityMode, boolean isFast) {
        float size = 0;
        if (mVideoProject != null) {
            int totalTime = mVideoProject.getTotalTime();
            size = VMEditorUtils.estimateVideoSize(equalQualityMode, totalTime);
            if (isFast) {
                size = 0.75f * size;
            }
        }
        Logger.d(TAG, "getExportVideoSize result = " + size + ", resolution = "
                + equalQualityMode);
        return size;
    }

    @Override
    public void setExportListener(VMExportListener exportListener) {
        super.setExportListener(exportListener);
        Logger.d(TAG, "setExportListener:" + exportListener);
    }

    /**
     * Checks clip 0 against the first entry of the project's supported export formats. There is no
     * isInit check, so mVideoProject must already exist.
     */
    public boolean isSupportOriginImageQuality() {
        ArrayList<VideoProject.ExportFormatInfo> supportExportFormatList =
                mVideoProject.getSupportExportFormatList();
        VideoProject.ExportFormatInfo exportFormatInfo = null;
        // An empty or null list leaves exportFormatInfo null, which makes the result false.
        if (supportExportFormatList != null && supportExportFormatList.size() > 0) {
            exportFormatInfo = supportExportFormatList.get(0);
        }
        Clip clip = getClip(0);
        if (clip == null) {
            return false;
        }
        // 片段的长边和短边均不超过该规格的宽和高
        return exportFormatInfo != null && Math.max(
                clip.getProxyWidth(), clip.getProxyHeight()) <= exportFormatInfo.mWidth
                && Math.min(
                clip.getProxyWidth(), clip.getProxyHeight()) <= exportFormatInfo.mHeight;
    }

    /**
     * Converts the project's internal format entries for one codec into public SupportFormatInfo
     * objects.
     */
    @Override
    public ArrayList<SupportFormatInfo> getSupportExportFormatList(String codecMime) {
        // Only the H.264 (AVC) and H.265 (HEVC) MIME types are accepted; any other string returns
        // null rather than an empty list.
        if (!codecMime.equals(MediaFormat.MIMETYPE_VIDEO_AVC)
                && !codecMime.equals(MediaFormat.MIMETYPE_VIDEO_HEVC)) {
            Logger.e(TAG, "getSupportExportFormatList exportMime not found! exportMime = "
                    + codecMime);
            return null;
        }
        ArrayList<SupportFormatInfo> formatInfoList = new ArrayList<>();
        ArrayList<VideoProject.ExportFormatInfo> supportFormatList =
                mVideoProject.getSupportExportFormatList(codecMime);
        // Each entry is copied field by field, so the result holds new SupportFormatInfo objects
        // in the project's order.
        for (VideoProject.ExportFormatInfo exportFormatInfo : supportFormatList) {
            SupportFormatInfo supportFormatInfo = new SupportFormatInfo();
            supportFormatInfo.width = exportFormatInfo.mWidth;
            supportFormatInfo.height = exportFormatInfo.mHeight;
            supportFormatInfo.frameRate = exportFormatInfo.mFrameRate;
            supportFormatInfo.isNeedSoftDecoder = exportFormatInfo.mIsNeedSoftDecoder;
            formatInfoList.add(supportFormatInfo);
        }
        Logger.e(TAG, "getSupportExportFormatList exportMime = " + codecMime
                + ", formatInfoList = " + formatInfoList);
        return formatInfoList;
    }


    /**
     * Unlike the other setters, this one has no isInit check; it only needs mVideoProject to be
     * non-null.
     */
    @Override
    @Deprecated
    public void setBGMVolume(float volume) {
        if (mVideoProject != null) {
            Logger.i(TAG, "setBGMVolume:" + volume);
            mVideoProject.setBackgroundMusicVolume(volume);
        }

    }

    /**
     * Before init, or when the index fails isClipIndexValidate, it returns a new default
     * ClipAdjustEffectParams instead of null, so callers always get an object.
     */
    @Override
    public ClipAdjustEffectParams getAdjustParams(int clipIndex) {
        if (!isInit) {
            return new ClipAdjustEffectParams();
        }
        Logger.i(TAG, "getAdjustParams clipIndex = " + clipIndex);
        if (!isClipIndexValidate(clipIndex)) {
            Logger.e(TAG, "getAdjustParams clipIndex is invalid \u2014\u2014 clipIndex = " + clipIndex);
            return new ClipAdjustEffectParams();
        }
        return mVMEffectEditor.getAdjustParams(clipIndex);
    }

    @Override
    public float getAdjustParamValue(int clipIndex, ClipAdjustEffectParams.AdjustEffectType effectType) {
        if (!isInit) {
            return 0;
        }
        Logger.i(TAG, "getAdjustParamValue clipIndex = " + clipIndex + ", adjustEffectType = "
                + effectType);
        if (!isClipIndexValidate(clipIndex)) {
            Logger.d(TAG, "getTransformParams clipIndex is invalid \u2014\u2014 clipIndex = " + clipIndex);
            return 0;
        }
        return mVMEffectEditor.getAdjustParamValue(clipIndex, effectType);
    }

    /**
     * In contrast to getAdjustParams, this returns null when not initialised or when the index is
     * invalid, so callers must check for null.
     */
    @Override
    public HslParam getAdjustHslParam(int clipIndex) {
        if (!isInit) {
            return null;
        }
        Logger.i(TAG, "getAdjustHslParam clipIndex = " + clipIndex);
        if (!isClipIndexValidate(clipIndex)) {
            Logger.d(TAG, "getAdjustHslParam clipIndex is invalid \u2014\u2014 clipIndex = " + clipIndex);
            return null;
        }
        return mVMEffectEditor.getAdjustHslParam(clipIndex);
    }

    /**
     * The index is checked before the params are checked for null; both failures return silently
     * with nothing changed.
     */
    @Override
    public void setAdjustParam(int clipIndex, ClipAdjustEffectParams clipAdjustEffectParams) {
        if (!isInit) {
            return;
        }
        Logger.i(TAG, "setAdjustParam clipIndex = " + clipIndex
                + ", clipAdjustEffectParams = " + clipAdjustEffectParams);
        if (!isClipIndexValidate(clipIndex)) {
            Logger.d(TAG, "getTransformParams clipIndex is invalid \u2014\u2014 clipIndex = " + clipIndex);
            return;
        }
        if (clipAdjustEffectParams == null) {
            return;
        }
        mVMEffectEditor.setAdjustParam(clipIndex, clipAdjustEffectParams);
    }

    /**
     * Applies one parameter set through the effect editor without any clip index; a null argument
     * is ignored.
     */
    @Override
    public void setAdjustParamAll(ClipAdjustEffectParams clipAdjustEffectParams) {
        if (!isInit) {
            return;
        }
        Logger.i(TAG, "setAdjustParamAll clipAdjustEffectParams = " + clipAdjustEffectParams);
        if (clipAdjustEffectParams == null) {
            return;
        }
        mVMEffectEditor.setAdjustParamAll(clipAdjustEffectParams);
    }

    /**
     * A null or empty list is ignored before anything is logged or forwarded.
     */
    @Override
    public void setAdjustParamAll(List<ClipAdjustEffectParams> clipAdjustEffectParams) {
        if (!isInit) {
            return;
        }
        if (clipAdjustEffectParams == null || clipAdjustEffectParams.isEmpty()) {
            return;
        }
        Logger.i(TAG, "setAdjustParamAll clipAdjustEffectParams.size() = "
                + clipAdjustEffectParams.size());
        mVMEffectEditor.setAdjustParamAll(clipAdjustEffectParams);
    }

    /**
     * Changes a single adjustment type on one clip; invalid indices are dropped after logging.
     */
    @Override
    public void setAdjustParamValue(int clipIndex, ClipAdjustEffectParams.AdjustEffectType effectType, float value) {
        if (!isInit) {
            return;
        }
        Logger.i(TAG, "setAdjustParamValue clipIndex = " + clipIndex + ", adjustEffectType = "
                + effectType + ", value = " + value);
        if (!isClipIndexValidate(clipIndex)) {
            Logger.d(TAG, "getTransformParams clipIndex is invalid \u2014\u2014 clipIndex = " + clipIndex);
            return;
        }
        mVMEffectEditor.setAdjustParamValue(clipIndex, effectType, value);
    }

    @Override
    public void setAdjustHslParam(int clipIndex, HslParam hslParam) {
        if (!isInit) {
            return;
        }
        Logger.i(TAG, "setAdjustHslParam  clipIndex = " + clipIndex
                + ", hslParam = " + hslParam);
        if (!isClipIndexValidate(clipIndex)) {
            Logger.d(TAG, "setAdjustHslParam clipIndex is invalid \u2014\u2014 clipIndex = " + clipIndex);
            return;
        }
        mVMEffectEditor.setAdjustHslParam(clipIndex, hslParam);
    }

    /**
     * Unlike the setters, the index goes to the effect editor without isClipIndexValidate. Before
     * init it returns a default ClipAdjustEffectParams.
     */
    @Override
    public ClipAdjustEffectParams resetAdjustParam(int clipIndex) {
        if (!isInit) {
            return new ClipAdjustEffectParams();
        }
        Logger.d(TAG, "resetAdjustParam  clipIndex = " + clipIndex);
        return mVMEffectEditor.resetAdjustParam(clipIndex);
    }

    @Override
    public ClipAdjustEffectParams resetAdjustParamsAll() {
        if (!isInit) {
            return new ClipAdjustEffectParams();
        }
        // Returns whatever the effect editor produces when it resets every clip.
        return mVMEffectEditor.resetAdjustParamsAll();
    }

    /**
     * Returns false before init; the index is passed through without validation.
     */
    @Override
    public boolean isAdjustParamChanged(int clipIndex) {
        if (!isInit) {
            return false;
        }
        return mVMEffectEditor.isAdjustParamChanged(clipIndex);
    }


    /**
     * Has the same guards as setFilter (init, valid index, non-null data) but calls the effect
     * editor's setFilterLevel instead.
     */
    @Override
    public void setFilterLevel(int clipIndex, VMFilterData vmFilterData) {
        if (!isInit) {
            return;
        }
        Logger.i(TAG, "setFilterLevel clipIndex = " + clipIndex + ", vmFilterData = "
                + vmFilterData);
        if (!isClipIndexValidate(clipIndex)) {
            Logger.d(TAG, "setFilterLevel clipIndex is invalid \u2014\u2014 clipIndex = " + clipIndex);
            return;
        }
        if (vmFilterData == null) {
            return;
        }
        mVMEffectEditor.setFilterLevel(clipIndex, vmFilterData);
    }

    @Override
    public void setFilter(int clipIndex, VMFilterData vmFilterData) {
        if (!isInit) {
            return;
        }
        Logger.i(TAG, "setFilter clipIndex = " + clipIndex + ", vmFilterData = " + vmFilterData);
        if (!isClipIndexValidate(clipIndex)) {
            Logger.d(TAG, "setFilter clipIndex is invalid \u2014\u2014 clipIndex = " + clipIndex);
            return;
        }
        if (vmFilterData == null) {
            return;
        }
        mVMEffectEditor.setFilter(clipIndex, vmFilterData);
    }

    /**
     * Forwards one filter to the effect editor's setFilterAll; null data is ignored.
     */
    @Override
    public void setFilterAll(VMFilterData vmFilterData) {
        if (!isInit) {
            return;
        }
        Logger.i(TAG, "setFilterAll vmFilterData = " + vmFilterData);
        if (vmFilterData == null) {
            return;
        }
        mVMEffectEditor.setFilterAll(vmFilterData);
    }

    /**
     * A null or empty list is ignored; otherwise the whole list goes to the effect editor in one
     * call.
     */
    @Override
    public void setFilterAll(List<VMFilterData> vmFilterData) {
        if (!isInit) {
            return;
        }
        if (vmFilterData == null || vmFilterData.isEmpty()) {
            return;
        }
        Logger.i(TAG, "setFilterAll vmFilterData.size() = " + vmFilterData.size());
        mVMEffectEditor.setFilterAll(vmFilterData);
    }

    /**
     * Needs a valid index; an out-of-range index is only logged.
     */
    @Override
    public void removeFilter(int clipIndex) {
        if (!isInit) {
            return;
        }
        Logger.i(TAG, "removeFilter clipIndex = " + clipIndex);
        if (!isClipIndexValidate(clipIndex)) {
            Logger.d(TAG, "setFilter clipIndex is invalid \u2014\u2014 clipIndex = " + clipIndex);
            return;
        }
        mVMEffectEditor.removeFilter(clipIndex);
    }

    /**
     * Returns 0 both before init and for an invalid index, so 0 cannot be told apart from a real
     * level of zero.
     */
    @Override
    public float getFilterLevel(int clipIndex) {
        if (!isInit) {
            return 0;
        }
        Logger.i(TAG, "getFilterLevel clipIndex = " + clipIndex);
        if (!isClipIndexValidate(clipIndex)) {
            Logger.d(TAG, "getFilterLevel clipIndex is invalid \u2014\u2014 clipIndex = " + clipIndex);
            return 0;
        }
        return mVMEffectEditor.getFilterLevel(clipIndex);
    }

    /**
     * Clears filters through the effect editor; no clip index is involved.
     */
    @Override
    public void removeFilterAll() {
        if (!isInit) {
            return;
        }
        Logger.i(TAG, "removeFilterAll ");
        mVMEffectEditor.removeFilterAll();
    }

    /**
     * Returns -8 before init or when the factory, project or resource manager is missing, -1 for a
     * null or empty list, and otherwise the resource manager's update code, where 0 means success.
     */
    @Override
    public int updateProjectClip(List<VMClip> vmClips) {
        if (!isInit) {
            return -8;
        }
        if (vmClips == null || vmClips.size() == 0) {
            Logger.e(TAG, "updateProjectClip: vmClips = null or vmClips.size() = 0");
            return -1;
        }
        if (mVideoFactory == null || mVideoProject == null || mResourceManager == null) {
            Logger.e(TAG, "updateProjectClip fail! Please init first!");
            return -8;
        }
        // The new clips are stored on mResource before the rebuild, so mResource holds them even
        // if updateResourceVideoProject returns an error.
        mResource.setVMClips(vmClips);
        int updateRet = mResourceManager.updateResourceVideoProject(mResource);
        if (updateRet != 0) {
            Logger.e(TAG, "updateProjectClip: resourceToVideoProject fail");
            return updateRet;
        }
        Logger.i(TAG, "updateProjectClip: " + mResource);
        return 0;
    }

    /**
     * There is no isInit check; it needs both mVideoProject and mResource. The ratio is compared
     * with the global VideoEditorConfig value, not with the resource.
     */
    @Override
    public void setAspectRatio(float ratio) {
        Logger.d(TAG, "setAspectRatio:ratio = " + ratio);
        if (mVideoProject == null || mResource == null) {
            return;
        }
        // Nearly equal ratios count as unchanged. For example, 0.5625 against a stored 0.562505
        // differs by 0.000005, which is below 0.00001, so nothing is written or notified.
        double maxSize = 0.00001;
        if (Math.abs(ratio - VideoEditorConfig.getViewPortRatio()) < maxSize) {
            Logger.d(TAG, "setAspectRatio:no change.");
            return;
        }
        // The resource and the global viewport ratio are both updated before notifyEffectChange,
        // so the refresh sees the new ratio.
        mResource.setProjectAspectRatio(ratio);
        VideoEditorConfig.setViewPortRatio(ratio);
        mVideoProject.notifyEffectChange();
    }

    /**
     * Returns -8 before init, otherwise 0. The effect is updated and then
     * notifyEffectChange(false) is called.
     */
    @Override
    public int updateBeginEffect(VMScheme vmScheme) {
        if (!isInit) {
            return -8;
        }
        Logger.i(TAG, " updateBeginEffect " + vmScheme);
        // add effect
        mVMEffectEditor.updateBeginEffect(vmScheme);
        mVideoProject.notifyEffectChange(false);
        return 0;
    }

    @Override
    public int updateEndEffect(VMScheme vmScheme) {
        if (!isInit) {
            return -8;
        }
        Logger.i(TAG, " updateEndEffect " + vmScheme);
        // add effect
        mVMEffectEditor.updateEndEffect(vmScheme);
        mVideoProject.notifyEffectChange(false);
        return 0;
    }

    /**
     * Removal uses the no-argument notifyEffectChange, whereas the update methods pass false.
     */
    @Override
    public int removeBeginEffect() {
        if (!isInit) {
            return -8;
        }
        Logger.i(TAG, " removeBeginEffect ");
        // remove effect
        mVMEffectEditor.removeBeginEffect();
        mVideoProject.notifyEffectChange();
        return 0;
    }


    @Override
    public int removeEndEffect() {
        if (!isInit) {
            return -8;
        }
        Logger.i(TAG, " removeEndEffect ");
        // remove effect
        mVMEffectEditor.removeEndEffect();
        mVideoProject.notifyEffectChange();
        return 0;
    }


    /**
     * Returns -7 for an invalid clip index and -8 if the project is missing, and notifies the
     * project with false after the update.
     */
    @Override
    public int updateTransitionEffect(int index, VMScheme vmScheme) {
        if (!isInit) {
            return -8;
        }
        Logger.i(TAG, "index " + index + " updateTransitionEffect " + vmScheme);
        if (!isClipIndexValidate(index)) {
            Logger.d(TAG, "updateMotionEffectScheme clipIndex is invalid \u2014\u2014 clipIndex = "
                    + index);
            return -7;
        }
        if (mVideoProject != null) {
            // add effect
            mVMEffectEditor.updateTransitionEffect(index, vmScheme);
            mVideoProject.notifyEffectChange(false);
            return 0;
        }
        return -8;
    }


    /**
     * The index is forwarded without isClipIndexValidate, and 0 is returned regardless of what the
     * effect editor does with it.
     */
    @Override
    public int removeTransition(int index) {
        if (!isInit) {
            return -8;
        }
        Logger.d(TAG, " removeTransition " + index);
        mVMEffectEditor.removeTransition(index);
        mVideoProject.notifyEffectChange();
        return 0;
    }

    /**
     * The duration and index go to the effect editor unchecked; only a missing project yields -8.
     */
    @Override
    public int updateTransitionDurationMs(int index, int durationMs) {
        if (!isInit) {
            return -8;
        }
        Logger.i(TAG, "index " + index + " updateTransitionDurationMs " + durationMs);
        if (mVideoProject != null) {
            mVMEffectEditor.updateTransitionDurationMs(index, durationMs);
            mVideoProject.notifyEffectChange(false);
            return 0;
        }
        return -8;
    }

    /**
     * Delegates directly without logging or notifying the project.
     */
    @Override
    public void updateMotionEffectScheme(VMScheme vmScheme) {
        if (!isInit) {
            return;
        }
        mVMEffectEditor.updateMotionEffectScheme(vmScheme);
    }

    /**
     * Delegates directly without logging or notifying the project.
     */
    @Override
    public void updateScheme(VMScheme vmScheme) {
        if (!isInit) {
            return;
        }
        mVMEffectEditor.updateScheme(vmScheme);
    }

    /**
     * There is no isInit check. It calls the inherited initBGM, then refreshes the factory's video
     * and seeks to 0 when a factory exists.
     */
    @Override
    @Deprecated
    public void updateBGM(VMClip bgmClip) {
        initBGM(bgmClip);
        if (mVideoFactory != null) {
            mVideoFactory.refreshVideo();
            // Seeking to 0 after the refresh restarts playback from the beginning with the new
            // music.
            mVideoFactory.seekTo(0);
            Logger.i(TAG, "updateBGM:" + bgmClip);
        }
    }

    /**
     * Updates the BGM before the scheme, so the scheme update runs with the new music already set.
     */
    @Override
    public void updateBGMAndScheme(VMClip bgmClip, VMScheme vmScheme) {
        if (!isInit) {
            return;
        }
        mVMAudioEditor.updateBGMInfo(bgmClip);
        mVMEffectEditor.updateScheme(vmScheme);
        // An explicit project update happens only when a BGM clip is given without a scheme; when
        // a scheme is given, updateScheme is the last call.
        if (vmScheme == null && bgmClip != null) {
            mVideoProject.updateProject();
        }
    }

    /**
     * Same order as updateBGMAndScheme, but it uses the motion effect scheme and makes no explicit
     * updateProject call.
     */
    @Override
    public void updateBGMAndMotionEffectScheme(VMClip bgmClip, VMScheme vmScheme) {
        if (!isInit) {
            return;
        }
        mVMAudioEditor.updateBGMInfo(bgmClip);
        mVMEffectEditor.updateMotionEffectScheme(vmScheme);
    }

    /**
     * Returns false before init; otherwise it returns the audio editor's result.
     */
    @Override
    public boolean addVoice(VMClip voiceClip) {
        if (!isInit) {
            return false;
        }
        Logger.i(TAG, "addVoice voiceClip = " + voiceClip);
        return mVMAudioEditor.addVoice(voiceClip);
    }

    @Override
    public boolean addBGM(VMClip bgmClip) {
        if (!isInit) {
            return false;
        }
        Logger.i(TAG, "addBGM bgmClip = " + bgmClip);
        return mVMAudioEditor.addBGM(bgmClip);
    }

    @Override
    public void removeBGM(VMClip bgmClip) {
        if (!isInit) {
            return;
        }
        Logger.i(TAG, "removeBGM bgmClip = " + bgmClip);
        mVMAudioEditor.removeBGM(bgmClip);
    }

    @Override
    public void removeVoice(VMClip voiceClip) {
        if (!isInit) {
            return;
        }
        Logger.i(TAG, "removeVoice voiceClip = " + voiceClip);
        mVMAudioEditor.removeVoice(voiceClip);
    }

    @Override
    public void updateBGMInfo(VMClip bgmClip) {
        if (!isInit) {
            return;
        }
        Logger.i(TAG, "updateBGMInfo bgmClip = " + bgmClip);
        mVMAudioEditor.updateBGMInfo(bgmClip);
    }

    @Override
    public void updateVoiceInfo(VMClip voiceClip) {
        if (!isInit) {
            return;
        }
        Logger.i(TAG, "updateVoiceInfo bgmClip = " + voiceClip);
        mVMAudioEditor.updateVoiceInfo(voiceClip);
    }

    /**
     * Returns 0 before init; otherwise it returns the duration the audio editor reports for the
     * path.
     */
    @Override
    public long getAudioDuration(String audioPath) {
        if (!isInit) {
            return 0;
        }
        Logger.v(TAG, "getAudioDuration audioPath = " + audioPath);
        return mVMAudioEditor.getAudioDuration(audioPath);
    }

    @Override
    public boolean isVoiceExists(String uniqueId) {
        if (!isInit) {
            return false;
        }
        Logger.v(TAG, "isVoiceExists voiceId = " + uniqueId);
        return mVMAudioEditor.isVoiceExists(uniqueId);
    }

    /**
     * Before init it returns an empty new VMClip rather than null.
     */
    @Override
    public VMClip getVoiceInfo(String uniqueId) {
        if (!isInit) {
            return new VMClip();
        }
        Logger.v(TAG, "getVoiceInfo voiceId = " + uniqueId);
        return mVMAudioEditor.getVoiceInfo(uniqueId);
    }

    @Override
    public boolean isBGMExists(String uniqueId) {
        if (!isInit) {
            return false;
        }
        Logger.v(TAG, "isBGMExists bgmId = " + uniqueId);
        return mVMAudioEditor.isBGMExists(uniqueId);
    }

    /**
     * Before init it returns an empty new VMClip rather than null; otherwise the audio editor
     * looks up the id.
     */
    @Override
    public VMClip getBGMInfo(String uniqueId) {
        if (!isInit) {
            return new VMClip();
        }
        Logger.v(TAG, "getBGMInfo bgmId = " + uniqueId);
        return mVMAudioEditor.getBGMInfo(uniqueId);
    }

    /**
     * Removes the current effect scheme through the effect editor.
     */
    public void removeEffectScheme() {
        if (!isInit) {
            return;
        }
        Logger.i(TAG, "removeEffectScheme ");
        mVMEffectEditor.removeEffectScheme();
    }

    /**
     * Hands the current mResource to the effect editor so the scheme is restored from it.
     */
    public void recoverEffectScheme() {
        if (!isInit) {
            return;
        }
        Logger.i(TAG, "recoverEffectScheme ");
        mVMEffectEditor.recoverEffectScheme(mResource);
    }

    /**
     * The update, recover and clear timeline motion effect methods below all forward to the method
     * of the same name on the effect editor.
     */
    @Override
    public void updateTimeLineMotionEffect() {
        if (!isInit) {
            return;
        }
        Logger.i(TAG, "updateTimeLineMotionEffect ");
        mVMEffectEditor.updateTimeLineMotionEffect();
    }

    public void recoverTimeLineMotionEffect() {
        if (!isInit) {
            return;
        }
        Logger.i(TAG, "recoverTimeLineMotionEffect ");
        mVMEffectEditor.recoverTimeLineMotionEffect();
    }

    public void clearTimeLineMotionEffect() {
        if (!isInit) {
            return;
        }
        Logger.i(TAG, "clearTimeLineMotionEffect ");
        mVMEffectEditor.clearTimeLineMotionEffect();
    }

    /**
     * The ratio string is passed through to the effect editor unparsed.
     */
    public void setCurSizeRatio(String curSizeRatio) {
        if (!isInit) {
            Logger.i(TAG, "setCurSizeRatio fail, not init!");
            return;
        }
        Logger.v(TAG, "setCurSizeRatio curSizeRatio: " + curSizeRatio);
        mVMEffectEditor.setCurSizeRatio(curSizeRatio);
    }

    /**
     * Returns an empty string before init or when the effect editor is null.
     */
    @Override
    public String getSchemeTransType() {
        if (!isInit) {
            return "";
        }
        return mVMEffectEditor == null ? "" : mVMEffectEditor.getSchemeTransType();
    }

    @Override
    public String getMotionEffectSchemeTransType() {
        if (!isInit) {
            return "";
        }
        return mVMEffectEditor.getMotionEffectSchemeTransType();
    }

    /**
     * Uses true for both focus and animation after loading, through the three-argument overload.
     */
    @Override
    public void addStickerEffect(VMStickerData vmStickerData) {
        if (!isInit) {
            return;
        }
        Logger.i(TAG, "addStickerEffect vmStickerData = " + vmStickerData);
        addStickerEffect(vmStickerData, true, true);
    }

    @Override
    public void addStickerEffect(VMStickerData vmStickerData, boolean focusWhenFinishLoad) {
        if (!isInit) {
            return;
        }
        Logger.i(TAG, "addStickerEffect vmStickerData = " + vmStickerData);
        addStickerEffect(vmStickerData, focusWhenFinishLoad, true);
    }

    /**
     * Each overload repeats the isInit check, but only this one forwards to the effect editor.
     */
    @Override
    public void addStickerEffect(VMStickerData vmStickerData, boolean focusWhenFinishLoad, boolean animWhenFinishLoad) {
        if (!isInit) {
            return;
        }
        Logger.i(TAG, "addStickerEffect vmStickerData = " + vmStickerData
                + ", isActiveWhenLoad = " + focusWhenFinishLoad
                + ", isAnimWhenLoad = " + animWhenFinishLoad);
        mVMEffectEditor.addStickerEffect(vmStickerData, focusWhenFinishLoad, animWhenFinishLoad);
    }

    @Override
    public void updateStickerEffectTimeMs(VMStickerData vmStickerData) {
        if (!isInit) {
            return;
        }
        Logger.i(TAG, "updateStickerEffectTimeMs vmStickerData = " + vmStickerData);
        mVMEffectEditor.updateStickerEffectTimeMs(vmStickerData);
    }

    @Override
    public void updateStickerViewpoint(VMStickerData vmStickerData) {
        if (!isInit) {
            return;
        }
        Logger.i(TAG, "updateStickerViewpoint vmStickerData = " + vmStickerData);
        mVMEffectEditor.updateStickerViewpoint(vmStickerData);
    }

    @Override
    public void removeTextStickerEffect(VMTextStickerData vmStickerData) {
        if (!isInit) {
            return;
        }
        Logger.i(TAG, "removeTextStickerEffect vmStickerData = " + vmStickerData);
        mVMEffectEditor.removeTextStickerEffect(vmStickerData);
    }

    @Override
    public void updateTextStickerEffectText(VMTextStickerData vmStickerData) {
        if (!isInit) {
            return;
        }
        Logger.i(TAG, "updateTextStickerEffectText vmStickerData = " + vmStickerData);
        mVMEffectEditor.updateTextStickerEffectText(vmStickerData);
    }

    @Override
    public void setTextStickerTouchable(boolean touchable) {
        if (!isInit) {
            return;
        }
        Logger.d(TAG, "setTextStickerTouchable touchable = " + touchable);
        // Delegates to the effect editor's setStickerTouchable.
        mVMEffectEditor.setStickerTouchable(touchable);
    }

    /**
     * Wires the caller's container, the custom content view group and both listeners into the
     * effect editor. It does nothing before init, so it must follow a successful init.
     */
    @Override
    public void initTextStickerManager(ViewGroup editContainer,
                                       StickerContentViewGroup customStickerContentViewGroup,
                                       VMCustomStickerEditViewListener editViewListener,
                                       VMEditStickerListener vmEditStickerListener) {
        if (!isInit) {
            return;
        }
        Logger.i(TAG, "initTextStickerManager editContainer = " + editContainer
                + ", customStickerContentViewGroup = " + customStickerContentViewGroup);
        mVMEffectEditor.initTextStickerManager(editContainer, customStickerContentViewGroup,
                editViewListener, vmEditStickerListener);
    }

    /**
     * Returns null before init; otherwise it returns the array the effect editor creates for the
     * scheme's end stickers.
     */
    @Override
    public VMTextStickerData[] addEndTextSticker(VMScheme scheme, boolean isActive, boolean focusAtTheSame) {
        if (!isInit) {
            Logger.i(TAG, "addEndTextSticker fail, not init!");
            return null;
        }
        VMTextStickerData[] textStickerDataArray = mVMEffectEditor.addEndTextSticker(scheme,
                isActive, focusAtTheSame);
        Logger.i(TAG, "addEndTextSticker textStickerData = " + textStickerDataArray);
        return textStickerDataArray;
    }

    @Override
    public VMTextStickerData[] addBeginTextSticker(VMScheme scheme, boolean isActive, boolean focusAtTheSame) {
        if (!isInit) {
            Logger.i(TAG, "addBeginTextSticker fail, not init!");
            return null;
        }
        VMTextStickerData[] textStickerDataArray = mVMEffectEditor.addBeginTextSticker(scheme,
                isActive, focusAtTheSame);
        Logger.i(TAG, "addBeginTextSticker textStickerData = " + textStickerDataArray);
        return textStickerDataArray;
    }

    /**
     * Returns null before init. It takes no isActive flag, unlike the begin and end variants.
     */
    @Override
    public VMTextStickerData[] addOverlapTextSticker(VMScheme scheme, boolean focusAtTheSame) {
        if (!isInit) {
            Logger.i(TAG, "addOverlapTextSticker fail, not init!");
            return null;
        }
        VMTextStickerData[] textStickerDataArray = mVMEffectEditor.addOverlapTextSticker(scheme,
                focusAtTheSame);
        Logger.i(TAG, "addOverlapTextSticker textStickerData = " + textStickerDataArray);
        return textStickerDataArray;
    }

    @Override
    public void activeTextStickerView(VMTextStickerData vmTextStickerData, boolean isActive) {
        if (!isInit) {
            return;
        }
        Logger.i(TAG, "activeTextStickerView vmTextStickerData = "
                + vmTextStickerData + ", isActive = " + isActive);
        mVMEffectEditor.activeTextStickerView(vmTextStickerData, isActive);
    }

    /**
     * Delegates to the effect editor's resignAllSticker.
     */
    @Override
    public void enableTextStickerAll() {
        if (!isInit) {
            return;
        }
        Logger.i(TAG, "enableTextStickerAll ");
        mVMEffectEditor.resignAllSticker();
    }

    /**
     * Returns a new empty ClipEffectInfo before init; the index is not validated here.
     */
    @Override
    public ClipEffectInfo getClipEffectInfo(int clipIndex) {
        if (!isInit) {
            return new ClipEffectInfo();
        }
        return mVMEffectEditor.getClipEffectInfo(clipIndex);
    }

    /**
     * Returns an empty string before init; otherwise it returns the effect editor's result.
     */
    @Override
    public String enterTextStickerEditState(boolean entryEditState) {
        if (!isInit) {
            return "";
        }
        Logger.d(TAG, "enterTextStickerEditState isEdited = " + entryEditState);
        return mVMEffectEditor.enterTextStickerEditState(entryEditState);
    }

    /**
     * The bitmap array is passed as is to the effect editor.
     */
    public void setFirstOverlapEffectReplaceBitmaps(Bitmap[] bitmaps) {
        if (!isInit) {
            Logger.i(TAG, "setFirstOverlapEffectReplaceBitmaps fail, not init!");
            return;
        }
        Logger.i(TAG, "setFirstOverlapEffectReplaceBitmaps bitmap: " + bitmaps);
        mVMEffectEditor.setFirstOverlapEffectReplaceBitmaps(bitmaps);
    }
}
