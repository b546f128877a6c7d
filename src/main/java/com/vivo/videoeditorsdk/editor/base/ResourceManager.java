/*
 * Turns a VMResource's ordered list of VMClips into clips and audio layers inside one
 * VideoProject, and keeps lookup maps so later edits and audio-layer calls can find the objects it
 * built. recordToProject walks the list in order and dispatches by type: video and picture clips
 * are inserted into the main clip list at their list index, while BGM and VOICE clips become audio
 * layers keyed by their uuid. Parsed clips are cached by file path and cloned when the same path
 * is used again; clearResource keeps that cache and only release drops it. A broken video that
 * supports movie portrait is expanded through buildMovieClips at most once between clears, guarded
 * by mHasBrokenVideo. Every mutating public call ends with updateProject so the project recomputes
 * after the change.
 */
package com.vivo.videoeditorsdk.editor.base;

import helper.LogHelper;

import androidx.preference.LogFormat;

import com.google.gson.Gson;
import com.vivo.videoeditorsdk.beauty.BeautyParameters;
import com.vivo.videoeditorsdk.editor.api.entity.input.ClipAudioParams;
import com.vivo.videoeditorsdk.editor.api.entity.input.ProxyClipParams;
import com.vivo.videoeditorsdk.editor.api.entity.input.VMClip;
import com.vivo.videoeditorsdk.editor.api.entity.input.VMFilterData;
import com.vivo.videoeditorsdk.editor.api.entity.input.VMResource;
import com.vivo.videoeditorsdk.layer.AudioLayer;
import com.vivo.videoeditorsdk.layer.Clip;
import com.vivo.videoeditorsdk.layer.CropMode;
import com.vivo.videoeditorsdk.layer.MediaClip;
import com.vivo.videoeditorsdk.layer.VideoClip;
import com.vivo.videoeditorsdk.utils.Logger;
import com.vivo.videoeditorsdk.videoeditor.VideoEditorConfig;
import com.vivo.videoeditorsdk.videoeditor.VideoProject;
import com.vivo.videoeffect.ImageProcessRenderEngine;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 记录resource
 */
public class ResourceManager {
    private static final String TAG = "ResourceManager";
    private VideoProject mVideoProject;
    /**
     * Maps each source VMClip to the Clip built for it, for swapClip, removeClip and updateClip
     * lookups. Clips handled on the broken-video path are never put here, so those calls return
     * early for them.
     */
    private ConcurrentHashMap<VMClip, Clip> mClipHashMap;
    /**
     * Set when the first broken video of a pass is expanded. Only clearResource resets it, so
     * after clearAllExceptMovieClip it stays true and the kept movie clips are reused instead of
     * being rebuilt.
     */
    private boolean mHasBrokenVideo;
    /**
     * Keys are the ClipAudioParams uuid of each audio VMClip.
     */
    private ConcurrentHashMap<String, AudioLayer> mBGMHashMap; // BGM
    private ConcurrentHashMap<String, AudioLayer> mVoiceHashMap; // VOICE
    /**
     * Path-keyed cache of clips already parsed by videoToClip or picToClip; getSupportedClip
     * clones from it instead of parsing the file again.
     */
    private ConcurrentHashMap<String, Clip> mParsedVideoHashMap;
    /**
     * Tolerance below which an adjust or HSL value counts as zero; for example an exposure of
     * 0.00005 is treated as unchanged.
     */
    private final double PARAM_ACCURACY = 0.0001;

    public ResourceManager() {
        mVideoProject = new VideoProject();
        mClipHashMap = new ConcurrentHashMap<>();
        mBGMHashMap = new ConcurrentHashMap<>();
        mVoiceHashMap = new ConcurrentHashMap<>();
        mParsedVideoHashMap = new ConcurrentHashMap<>();
    }

    /**
     * Full rebuild: everything except the parse cache is cleared first. Returns 0 on success or -2
     * as soon as one clip fails; clips recorded before the failure stay in the project and
     * updateProject is not called.
     */
    public int resourceToVideoProject(VMResource vmResource) {
        clearResource();
        return recordToProject(vmResource);
    }

    public int updateResourceVideoProject(VMResource vmResource) {
        // In broken-decoder-only mode the built movie clips and mHasBrokenVideo survive, so
        // videoToClip will not call buildMovieClips again for a broken video.
        if (VideoEditorConfig.isEnableBrokenDecoderOnly()) {
            clearAllExceptMovieClip();
        } else {
            clearResource();
        }
        return recordToProject(vmResource);
    }

    /**
     * 获取VideoProject对象
     */
    public VideoProject getVideoProject() {
        return mVideoProject;
    }

    /**
     * The audio layer list is cleared explicitly in addition to allClear, and the parse cache is
     * kept so re-recording the same paths avoids re-parsing.
     */
    public void clearResource() {
        mClipHashMap.clear();
        mVideoProject.allClear(false);
        mBGMHashMap.clear();
        mVoiceHashMap.clear();
        mVideoProject.getAudioLayerList().clear();
        mHasBrokenVideo = false;
    }

    /**
     * Keeps only main-list clips that are MediaClips with a movie manager, and leaves
     * mHasBrokenVideo unchanged.
     */
    public void clearAllExceptMovieClip() {
        mClipHashMap.clear();
        mBGMHashMap.clear();
        mVoiceHashMap.clear();
        mVideoProject.getAudioLayerList().clear();
        for (int i = 0; i < mVideoProject.getMainClipList().size(); i++) {
            Clip clip = mVideoProject.getMainClipList().get(i);
            if (!(clip instanceof MediaClip) || ((MediaClip)clip).getMovieManager() == null) {
                mVideoProject.removeClip(clip);
                // Steps back after a removal so the clip that shifts into slot i is checked next.
                // For [movie, B, C], removing B at i=1 makes i 0 and then 1 again, so C is tested.
                i--;
            }
        }
    }

    public void release() {
        clearResource();
        mParsedVideoHashMap.clear();
    }

    /**
     * The loop index is used as the insert position for video and picture clips. It counts every
     * entry in the list, audio entries included. Types other than VIDEO, PIC, BGM and VOICE are
     * skipped without error.
     */
    private int recordToProject(VMResource vmResource) {
        for (int index = 0; index < vmResource.getVMClips().size(); index++) {
            final VMClip vmClip = vmResource.getVMClips().get(index);
            if (vmClip.getType() == VMClip.Type.VIDEO) {
                if (!videoToClip(index, vmClip)) {
                    return -2;
                }
            } else if (vmClip.getType() == VMClip.Type.PIC) {
                if (!picToClip(index, vmClip)) {
                    return -2;
                }
            } else if (vmClip.getType() == VMClip.Type.BGM || vmClip.getType() == VMClip.Type.VOICE) {
                if (!audioToClip(vmClip)) {
                    return -2;
                }
            }
        }
        // Reached only when every clip converted, so the project is recomputed once for the whole
        // batch.
        mVideoProject.updateProject();
        return 0;
    }

    /**
     * Requires a MediaClip; a failed parse or a non-media result returns false, which makes
     * recordToProject return -2. Broken videos with portrait movie support take the movie path.
     * Every other video is configured, inserted and recorded in both maps.
     */
    private boolean videoToClip(int position, VMClip vmClip) {
        Clip clip = getSupportedClip(vmClip.getPath());
        if (!(clip instanceof MediaClip)) {
            Logger.e(TAG, "videoToClip judgeVMClip error:" + vmClip);
            return false;
        }
        MediaClip videoClip = (MediaClip) clip;
        Logger.d(TAG, "videoToClip isBrokenVideo = " + vmClip.isBrokenVideo() + ", " +
                "supportMovie = " + videoClip.supportMoviePortrait() + ", mHasBrokenVideo = " + mHasBrokenVideo);
        if (vmClip.isBrokenVideo() && videoClip.supportMoviePortrait()) {
            // Only the first broken video of a pass builds movie clips. Later ones skip the build
            // and only configure whatever clip sits at their own position.
            if (!mHasBrokenVideo) {
                mHasBrokenVideo = true;
                int ret = mVideoProject.buildMovieClips(videoClip, position);
                LogHelper.logValue(ret, "videoToClip buildMovieClips result = ", "ResourceManager");
                if (ret != 0) {
                    // If the build fails, the plain clip is inserted instead so the position is
                    // still filled.
                    mVideoProject.addClip(position, videoClip);
                    Logger.e(TAG, "videoToClip buildMovieClips fail!");
                }
            }
            // Reads back whatever now sits at this position, either a built movie clip or the
            // fallback clip.
            Clip clipob = mVideoProject.getClip(position, true);
            if (clipob instanceof MediaClip) {
                MediaClip movieClip = (MediaClip) clipob;
                // Must run before setVideoClipParameters. It copies the clip's current flip into
                // vmClip, so the flip applied next keeps the clip's state instead of vmClip's
                // earlier value.
                setMovieMirror(vmClip, movieClip);
                setVideoClipParameters(vmClip, movieClip);
            }
        } else {
            setVideoClipParameters(vmClip, videoClip);
            mVideoProject.addClip(position, videoClip);
            mClipHashMap.put(vmClip, videoClip);
            // A later clip with the same path gets a clone of this configured clip rather than a
            // fresh parse.
            mParsedVideoHashMap.put(vmClip.getPath(), videoClip);
        }
        return true;
    }

    /**
     * Accepts any non-null clip the path parses to; unlike videoToClip it does not check the
     * clip's type.
     */
    private boolean picToClip(int position, VMClip vmClip) {
        Clip clip = getSupportedClip(vmClip.getPath());
        if (clip == null) {
            Logger.e(TAG, "picToClip judgeVMClip error:" + vmClip);
            return false;
        }
        setPicClipParameters(vmClip, clip);
        mVideoProject.addClip(position, clip);
        mClipHashMap.put(vmClip, clip);
        mParsedVideoHashMap.put(vmClip.getPath(), clip);
        return true;
    }

    /**
     * Removes whatever sits at oldPos, so the caller must pass the slot where this vmClip's clip
     * actually is. newPos is applied to the list after that removal.
     */
    public void swapClip(int oldPos, int newPos, VMClip vmClip) {
        if (vmClip == null || !mClipHashMap.containsKey(vmClip)) {
            return;
        }
        LogFormat.logTwoValues(oldPos, newPos, "swapClip: oldPos = ", ", newPos = ", "ResourceManager");
        mVideoProject.removeClip(oldPos);
        mVideoProject.addClip(newPos, mClipHashMap.get(vmClip));
        mVideoProject.updateProject();
    }

    @Deprecated
    public void removeClip(int position) {
        LogFormat.logValue(position, "removeClip:", "ResourceManager");
        mClipHashMap.values().remove(mVideoProject.getClip(position, false));
        mVideoProject.removeClip(position);
        mVideoProject.updateProject();
    }

    /**
     * Ignores null and already-mapped clips. For BGM, VOICE or other types nothing is added, but
     * updateProject still runs. Conversion failures are not reported.
     */
    public void addClip(int position, VMClip vmClip) {
        if (vmClip == null || mClipHashMap.containsKey(vmClip)) {
            return;
        }
        Logger.i(TAG, "addClip: " + "position = " + position + vmClip.getType());
        switch (vmClip.getType()) {
            case VIDEO:
                videoToClip(position, vmClip);
                break;
            case PIC:
                picToClip(position, vmClip);
                break;
            default:
                break;
        }
        mVideoProject.updateProject();
    }

    /**
     * Lookup uses VMClip as a map key, so the caller must pass the same key, by its equals, that
     * was used when the clip was recorded.
     */
    public void removeClip(VMClip vmClip) {
        Logger.i(TAG, "removeClip: " + "counts = " + mVideoProject.getClipCount());
        if (vmClip == null || !mClipHashMap.containsKey(vmClip)) {
            return;
        }
        Clip clip = mClipHashMap.get(vmClip);
        mVideoProject.removeClip(clip);
        mVideoProject.updateProject();
        Logger.i(TAG, "removeClip: " + "counts = " + mVideoProject.getClipCount());
        mClipHashMap.remove(vmClip);
    }

    /**
     * Reapplies vmClip's current settings to the already-mapped clip in place, without re-parsing
     * or moving it. The VIDEO branch casts the mapped clip to VideoClip.
     */
    public void updateClip(VMClip vmClip) {
        Logger.i(TAG, "updateClip: ");
        if (vmClip == null || !mClipHashMap.containsKey(vmClip)) {
            return;
        }
        if (vmClip.getType() == VMClip.Type.VIDEO) {
            setVideoClipParameters(vmClip, (VideoClip) mClipHashMap.get(vmClip));
        }
        if (vmClip.getType() == VMClip.Type.PIC) {
            setPicClipParameters(vmClip, mClipHashMap.get(vmClip));
        }
        mVideoProject.updateProject();
        Logger.i(TAG, "updateClip: " + "counts = " + mVideoProject.getClipCount());
    }

    /**
     * 添加音频层
     */
    public AudioLayer addAudioLayer(VMClip.Type audioType, String audioId, AudioLayer audioLayer) {
        // Only registers the layer in the lookup map and does not add it to the project. Returns
        // the layer previously stored under the same id, or null. For types other than VOICE and
        // BGM nothing is stored.
        AudioLayer result = null;
        if (audioType == VMClip.Type.VOICE) {
            result = mVoiceHashMap.put(audioId, audioLayer);
        } else if (audioType == VMClip.Type.BGM) {
            result = mBGMHashMap.put(audioId, audioLayer);
        }
        return result;
    }

    /**
     * 获取音频层
     * @param audioType 音频类型
     * @param audioId 音频Id
     */
    public AudioLayer getAudioLayer(VMClip.Type audioType, String audioId) {
        AudioLayer result = null;
        if (audioType == VMClip.Type.VOICE) {
            result = mVoiceHashMap.get(audioId);
        } else if (audioType == VMClip.Type.BGM) {
            result = mBGMHashMap.get(audioId);
        }
        return result;
    }

    /**
     * 判断音频层是否存在
     */
    public boolean containsAudioLayer(VMClip.Type audioType, String audioId) {
        // Works as an existence test because a ConcurrentHashMap never stores null values.
        return getAudioLayer(audioType, audioId) != null;
    }

    /**
     * 删除音频层
     */
    public boolean removeAudioLayer(VMClip.Type audioType, String audioId, AudioLayer audioLayer) {
        // Removes the entry only if audioId currently maps to this same layer, by equals. Returns
        // false otherwise and for other types. The project's audio layer list is not changed.
        boolean result = false;
        if (audioType == VMClip.Type.VOICE) {
            result = mVoiceHashMap.remove(audioId, audioLayer);
        } else if (audioType == VMClip.Type.BGM) {
            result = mBGMHashMap.remove(audioId, audioLayer);
        }
        return result;
    }

    /**
     * 删除所有音频层
     */
    public List<AudioLayer> removeAllAudio(VMClip.Type audioType) {
        List<AudioLayer> removeList = null;
        ConcurrentHashMap<String, AudioLayer> tempMap = null;
        if (audioType == VMClip.Type.VOICE) {
            tempMap = mVoiceHashMap;
        } else if (audioType == VMClip.Type.BGM) {
            tempMap = mBGMHashMap;
        }
        if (tempMap != null && !tempMap.isEmpty()) {
            removeList = new ArrayList<>();
            for (Map.Entry<String, AudioLayer> entry : tempMap.entrySet()) {
                String audioId = entry.getKey();
                AudioLayer layer = entry.getValue();
                if (audioId != null && layer != null) {
                    tempMap.remove(audioId, layer);
                    removeList.add(layer);
                }
            }
        }
        return removeList;
    }

    /**
     * The parsed clip only proves the path is supported; the layer itself is created from the
     * path. A missing ClipAudioParams or uuid returns false, which makes recordToProject return
     * -2.
     */
    private boolean audioToClip(VMClip vmClip) {
        Clip clip = getSupportedClip(vmClip.getPath());
        if (clip == null) {
            Logger.e(TAG, "audioToClip judgeVMClip error:" + vmClip);
            return false;
        }
        ClipAudioParams audioParams = vmClip.getAudioParams();
        if (audioParams != null) {
            String audioId = audioParams.getUuid();
            Logger.d(TAG, "audioToClip uuid = " + audioId);
            if (audioId != null) {
                AudioLayer audioLayer = AudioLayer.createAudioLayer(vmClip.getPath());
                setAudioLayerParams(audioLayer, vmClip);
                // Added to the project before the map, so the layer is part of the project even
                // though it is registered under its uuid afterwards.
                mVideoProject.addAudioLayer(audioLayer);
                if (vmClip.getType() == VMClip.Type.BGM) {
                    mBGMHashMap.put(audioId, audioLayer);
                } else if (vmClip.getType() == VMClip.Type.VOICE) {
                    mVoiceHashMap.put(audioId, audioLayer);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * 设置音频层参数
     */
    public void setAudioLayerParams(AudioLayer audioLayer, VMClip vmClip) {
        if (audioLayer == null || vmClip == null) {
            Logger.d(TAG, "setAudioLayerParams audioLayer = null or vmClip = null");
            return;
        }
        setAudioPlayTime(audioLayer, (int) vmClip.getStartTimeMs(), (int) vmClip.getDurationMs());
        setAudioVolume(audioLayer, vmClip.getVolume());
        // 设置audioParam参数
        ClipAudioParams audioParams = vmClip.getAudioParams();
        if (audioParams != null) {
            setAudioCutPlayTime(audioLayer, (int) audioParams.getMusicStartTimeMs(), (int) audioParams.getMusicDurationMs());
            setAudioFadeInDuration(audioLayer, (int) audioParams.getFadeInDuration());
            setAudioFadeOutDuration(audioLayer, (int) audioParams.getFadeOutDuration());
            Logger.d(TAG, "setAudioLayerParams vmClip = " + vmClip);
        }
    }

    /**
     * 获取音频层参数
     */
    public VMClip getAudioLayerParams(String audioId, VMClip.Type audioType) {
        VMClip vmClip = new VMClip();
        AudioLayer audioLayer = getAudioLayer(audioType, audioId);
        if (audioLayer != null) {
            vmClip.setType(audioType);
            vmClip.setStartTimeMs(audioLayer.getStartTime());
            vmClip.setDurationMs(audioLayer.getEndTime() - audioLayer.getStartTime());
            MediaClip mediaClip = audioLayer.getClip();
            vmClip.setPath(mediaClip.getFilePath());
            vmClip.setVolume(getAudioVolume(audioLayer));
            // 获取ClipAudioParams参数
            ClipAudioParams audioParams = new ClipAudioParams();
            audioParams.setUuid(audioId);
            audioParams.setMusicStartTimeMs(mediaClip.getStartTime());
            audioParams.setMusicDurationMs(mediaClip.getEndTime() - mediaClip.getStartTime());
            audioParams.setFadeInDuration(getAudioFadeInDuration(audioLayer));
            audioParams.setFadeOutDuration(getAudioFadeOutDuration(audioLayer));
            vmClip.setAudioParams(audioParams);
        } else {
            Logger.i(TAG, "getAudioLayerParams: audioId does not exist.");
        }
        return vmClip;
    }

    private void setPicClipParameters(VMClip vmClip, Clip clip) {
        // Flip is set here from vmClip, but getClipExData, evaluated later as an argument, sets it
        // again from the composition params when those exist, so the composition value wins.
        clip.setExtraVideoRotation(changeRotation(vmClip));
        clip.setCropMode(CropMode.Fit);
        // Pictures have no source length, so the requested duration is applied directly.
        clip.setDuration((int)vmClip.getDurationMs());
        clip.setBackgroundMode(getBackgroundMode(vmClip), 0, getBackgroundColor(vmClip));
        clip.setFlipHorizon(vmClip.isMirror());
        clip.setExData(getClipExData(vmClip, clip));
        setClipBeautyParams(vmClip, clip);
        setFilterParams(vmClip, clip);
    }

    private void setVideoClipParameters(VMClip vmClip, MediaClip mediaClip) {
        mediaClip.setCropMode(CropMode.Fit);
        // A duration of zero or less means play to the end of the file. For example, start 2000
        // and duration 0 give setPlayTime(2000, fileDuration). Start 2000 and duration 3000 give
        // setPlayTime(2000, 5000).
        if (vmClip.getDurationMs() <= 0) {
            mediaClip.setPlayTime((int) vmClip.getStartTimeMs(), mediaClip.getFileDuration());
        } else {
            mediaClip.setPlayTime((int) vmClip.getStartTimeMs(),
                    (int) (vmClip.getStartTimeMs() + vmClip.getDurationMs()));
        }
        mediaClip.setExtraVideoRotation(changeRotation(vmClip));
        mediaClip.setVolume(vmClip.getVolume());
        mediaClip.setSpeed(vmClip.getSpeed());
        mediaClip.setChangeIntonation(vmClip.isAudioSonic());
        mediaClip.setBackgroundMode(getBackgroundMode(vmClip), 0, getBackgroundColor(vmClip));
        mediaClip.setFlipHorizon(vmClip.isMirror());
        // As for pictures, getClipExData may override the flip set on the line above when
        // composition params exist.
        mediaClip.setExData(getClipExData(vmClip, mediaClip));
        setClipBeautyParams(vmClip, mediaClip);
        setFilterParams(vmClip, mediaClip);
        setProxyParams(vmClip, mediaClip);
    }

    /**
     * Beauty is enabled only when some adjust value differs from zero. Otherwise the clip's
     * existing beauty state is left unchanged rather than disabled.
     */
    private void setClipBeautyParams(VMClip vmClip, Clip clip) {
        ClipAdjustEffectParams clipAdjustEffectParams = vmClip.getClipAdjustEffectParams();
        if (clipAdjustEffectParams != null && isAdjustParamChanged(clipAdjustEffectParams)) {
            clip.setEnableBeauty(true);
            BeautyParameters beautyParameters = clip.getBeautyParams();
            beautyParameters.setInsExposure(clipAdjustEffectParams.getExposure());
            beautyParameters.setInsBright(clipAdjustEffectParams.getBrightness());
            beautyParameters.setInsContrast(clipAdjustEffectParams.getContrast());
            beautyParameters.setInsHighlight(clipAdjustEffectParams.getHighlight());
            beautyParameters.setInsShadow(clipAdjustEffectParams.getShadow());
            beautyParameters.setInsSaturation(clipAdjustEffectParams.getSaturation());
            beautyParameters.setInsVibrance(clipAdjustEffectParams.getNaturalSaturation());
            beautyParameters.setInsTemperature(clipAdjustEffectParams.getTemperature());
            beautyParameters.setInsTint(clipAdjustEffectParams.getTone());
            beautyParameters.setInsSharpen(clipAdjustEffectParams.getSharpness());
            beautyParameters.setInsFading(clipAdjustEffectParams.getFade());
            beautyParameters.setInsDarkCorner(clipAdjustEffectParams.getDarkAngle());
            beautyParameters.setInsGrain(clipAdjustEffectParams.getGrain());
            beautyParameters.setInsAmbiance(clipAdjustEffectParams.getAmbianceEnhance());
            beautyParameters.setInsLightSensation(clipAdjustEffectParams.getLightSensation());
            HslParam hslParam = clipAdjustEffectParams.getHueSaturationParam();
            beautyParameters.setHueSaturationParam(convertHslToHueSaturation(hslParam));
        }
    }

    /**
     * Checks fifteen scalar adjust values against PARAM_ACCURACY. The HSL table is examined last,
     * and only when all fifteen are within tolerance, because of short-circuit evaluation.
     */
    private boolean isAdjustParamChanged(ClipAdjustEffectParams clipAdjustEffectParams) {
        boolean result = false;
        if (Math.abs(clipAdjustEffectParams.getExposure() - 0) > PARAM_ACCURACY ||
                Math.abs(clipAdjustEffectParams.getBrightness() - 0) > PARAM_ACCURACY ||
                Math.abs(clipAdjustEffectParams.getContrast() - 0) > PARAM_ACCURACY ||
                Math.abs(clipAdjustEffectParams.getHighlight() - 0) > PARAM_ACCURACY ||
                Math.abs(clipAdjustEffectParams.getShadow() - 0) > PARAM_ACCURACY ||
                Math.abs(clipAdjustEffectParams.getSaturation() - 0) > PARAM_ACCURACY ||
                Math.abs(clipAdjustEffectParams.getNaturalSaturation() - 0) > PARAM_ACCURACY ||
                Math.abs(clipAdjustEffectParams.getTemperature() - 0) > PARAM_ACCURACY ||
                Math.abs(clipAdjustEffectParams.getTone() - 0) > PARAM_ACCURACY ||
                Math.abs(clipAdjustEffectParams.getSharpness() - 0) > PARAM_ACCURACY ||
                Math.abs(clipAdjustEffectParams.getFade() - 0) > PARAM_ACCURACY ||
                Math.abs(clipAdjustEffectParams.getDarkAngle() - 0) > PARAM_ACCURACY ||
                Math.abs(clipAdjustEffectParams.getGrain() - 0) > PARAM_ACCURACY ||
                Math.abs(clipAdjustEffectParams.getAmbianceEnhance() - 0) > PARAM_ACCURACY ||
                Math.abs(clipAdjustEffectParams.getLightSensation() - 0) > PARAM_ACCURACY ||
                isAdjustHslChanged(clipAdjustEffectParams)) {
            result = true;
        }
        Logger.d(TAG, "isAdjustParamChanged result = " + result);
        return result;
    }

    /**
     * Expects a non-null HSL param. Stops at the first sub-entry whose hue, saturation or value
     * lies beyond the tolerance.
     */
    private boolean isAdjustHslChanged(ClipAdjustEffectParams clipAdjustEffectParams) {
        boolean result = false;
        HslParam hslParam = clipAdjustEffectParams.getHueSaturationParam();
        SubHslParam[] hslParams = hslParam.getSubHslParam();
        for (int i = 0; i < clipAdjustEffectParams.getHueSaturationParam().getSubHslParam().length; i++) {
            if (Math.abs(hslParams[i].getHue()) > PARAM_ACCURACY ||
                    Math.abs(hslParams[i].getSat()) > PARAM_ACCURACY ||
                    Math.abs(hslParams[i].getVal()) > PARAM_ACCURACY) {
                Logger.d(TAG, "isAdjustHslChanged");
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Writes into the HSV entries the new HueSaturationParam already holds, index by index. It
     * therefore relies on that array having at least as many entries as subHslParams.
     */
    private ImageProcessRenderEngine.HueSaturationParam convertHslToHueSaturation(HslParam hslParam) {
        ImageProcessRenderEngine.HueSaturationParam hueSaturationParam =
                new ImageProcessRenderEngine.HueSaturationParam();
        SubHslParam[] subHslParams = hslParam.getSubHslParam();
        for (int i = 0; i < subHslParams.length; i++) {
            hueSaturationParam.mHsvParam[i].sat = subHslParams[i].getSat();
            hueSaturationParam.mHsvParam[i].hue = subHslParams[i].getHue();
            hueSaturationParam.mHsvParam[i].val = subHslParams[i].getVal();
        }
        return hueSaturationParam;
    }

    /**
     * Without filter data nothing is touched, so any filter already on the clip stays in place.
     */
    private void setFilterParams(VMClip vmClip, Clip clip) {
        VMFilterData filterData = vmClip.getFilterData();
        if (filterData != null) {
            clip.setVendorFilterLUTPath(filterData.getPath(), 36866);
            clip.setColorFilterLevel(filterData.getFilterValue());
        }
    }

    // 设置代理文件
    private void setProxyParams(VMClip vmClip, Clip clip) {
        ProxyClipParams proxyParams = vmClip.getProxyClipParams();
        if (proxyParams != null) {
            Clip proxyClip = Clip.getSupportedClip(proxyParams.getProxyFilePath());
            if (proxyClip instanceof VideoClip) {
                VideoClip proxyVideoClip = (VideoClip)proxyClip;
                proxyParams.setProxyMimeType(proxyVideoClip.getVideoCodecType());
                proxyParams.setProxyWidth(proxyClip.getWidth());
                proxyParams.setProxyHeight(proxyClip.getHeight());
                proxyParams.setProxyVideoRotation(proxyClip.getRotate());
                proxyParams.setProxyFrameRate(proxyVideoClip.getOriginalFrameRate());
                proxyParams.setProxyHasAudio(proxyClip.hasAudio());
                vmClip.setProxyClipParams(proxyParams);

                clip.setProxyFilePath(proxyParams.getProxyFilePath());
                clip.setProxyMimeType(proxyVideoClip.getVideoCodecType());
                clip.setProxyWidth(proxyClip.getWidth());
                clip.setProxyHeight(proxyClip.getHeight());
                clip.setProxyVideoRotation(proxyClip.getRotate());
                clip.setProxyFrameRate(proxyVideoClip.getOriginalFrameRate());
                clip.setProxyHasAudio(proxyClip.hasAudio());
            }
        }
    }

    /**
     * Swaps 90 and 270 and passes every other value through unchanged; for example, 90 becomes 270
     * and 180 stays 180.
     */
    private int changeRotation(VMClip vmClip) {
        int rotation = vmClip.getRotation();
        if (vmClip.getRotation() == 90) {
            rotation = 270;
        } else if (vmClip.getRotation() == 270) {
            rotation = 90;
        }
        Logger.i(TAG, "changeRotation: " + vmClip.getRotation() + " --> " + rotation);
        return rotation;
    }

    private int getBackgroundColor(VMClip vmClip) {
        int color = -16777216;// black
        ClipBackground background = vmClip.getBackground();
        if (background != null) {
            color = background.getColor();
        }
        return color;
    }

    /**
     * Falls back to mode 2 when there is no background or its mode is neither None nor Color; None
     * maps to 0 and Color to 1.
     */
    private int getBackgroundMode(VMClip vmClip) {
        int mode = 2;
        ClipBackground background = vmClip.getBackground();
        if (background != null) {
            switch (background.getBackgroundMode()) {
                case None:
                    mode = 0;
                    break;
                case Color:
                    mode = 1;
                    break;
                default:
                    break;
            }
        }
        return mode;
    }

    /**
     * With composition params, this sets the corner points and flip on the clip, then merges the
     * crop fields into the clip's existing ex data. Unrelated fields that were already stored are
     * kept before the result is serialised. Without composition params it serialises what the clip
     * already holds.
     */
    private String getClipExData(VMClip vmClip, Clip clip) {
        ClipCompositionParams compositionParams = vmClip.getCompositionParams();
        if (compositionParams != null) {
            clip.setCompositionPoints(compositionParams.getLeftTopX(), compositionParams.getLeftTopY(),
                    compositionParams.getRightTopX(), compositionParams.getRightTopY(),
                    compositionParams.getLeftBottomX(), compositionParams.getLeftBottomY(),
                    compositionParams.getRightBottomX(), compositionParams.getRightBottomY());
            clip.setFlipHorizon(compositionParams.isMirrored());
            ClipExData exData = getClipExData(clip);
            exData.cropRatio = compositionParams.getRatioValue();
            exData.cropRatioMode = compositionParams.getRatioMode();
            exData.buttonRotation = compositionParams.getButtonRotation();
            exData.seekRotation = compositionParams.getSeekRotation();
            exData.cropLeftTopX = compositionParams.getLeftTopX();
            exData.cropLeftTopY = compositionParams.getLeftTopY();
            exData.cropLeftBottomX = compositionParams.getLeftBottomX();
            exData.cropLeftBottomY = compositionParams.getLeftBottomY();
            exData.cropRightTopX = compositionParams.getRightTopX();
            exData.cropRightTopY = compositionParams.getRightTopY();
            exData.cropRightBottomX = compositionParams.getRightBottomX();
            exData.cropRightBottomY = compositionParams.getRightBottomY();
            exData.cropWidth = compositionParams.getCropWidth();
            exData.cropHeight = compositionParams.getCropHeight();
            return new Gson().toJson(exData);
        } else {
            return new Gson().toJson(clip.getExData());
        }
    }

    /**
     * Copies the movie clip's flip into vmClip and its composition params, so that the later flip
     * assignments in setVideoClipParameters and getClipExData reapply the same value.
     */
    private void setMovieMirror(VMClip vmClip, MediaClip mediaClip) {
        vmClip.setMirror(mediaClip.isFlipHorizon());
        ClipCompositionParams compositionParams = vmClip.getCompositionParams();
        if (compositionParams != null) {
            compositionParams.setMirrored(mediaClip.isFlipHorizon());
        }
    }

    /** 获取音频层时长 */
    private long getAudioDuration(AudioLayer audioLayer) {
        long longResult = 0L;
        if (audioLayer != null) {
            Clip clip = Clip.getSupportedClip(audioLayer.getClip().getFilePath());
            if (clip != null) {
                longResult = clip.getDuration();
            }
        }
        Logger.d(TAG, "getAudioDuration audioLayer = " + audioLayer + ", duration = " + longResult);
        return longResult;
    }

    /**
     * 裁剪音频
     *
     * @param audioLayer    音频层
     * @param cutStartTime  裁剪起始时间
     * @param duration      音频播放时长
     */
    private void setAudioCutPlayTime(AudioLayer audioLayer, int cutStartTime, int duration) {
        LogHelper.logBuilder(duration, new StringBuilder("setAudioCutPlayTime audioLayer = ")
                .append(audioLayer).append(", cutStartTime = ").append(cutStartTime).append(", duration = "), TAG);
        if (audioLayer != null) {
            int audioDuration = (int)getAudioDuration(audioLayer);
            int startCutTime = cutStartTime < 0 ? 0 : cutStartTime;
            int endCutTime = startCutTime + duration;
            if (endCutTime < startCutTime || endCutTime > startCutTime + audioDuration) {
                endCutTime = startCutTime + audioDuration;
            }
            audioLayer.getClip().setPlayTime(startCutTime, endCutTime);
        }
    }

    /**
     * 获取音频层音量大小
     */
    private float getAudioVolume(AudioLayer audioLayer) {
        // Returns 0 for a null layer.
        float floatResult = 0;
        if (audioLayer != null) {
            floatResult = audioLayer.getClip().getVolume();
        }
        Logger.d(TAG, "getAudioVolume audioLayer = " + audioLayer + ", volume = " + floatResult);
        return floatResult;
    }

    /**
     * 设置音频层音量
     *
     * @param audioLayer 音频层
     * @param volume 音量
     */
    private void setAudioVolume(AudioLayer audioLayer, float volume) {
        Logger.d(TAG, "setAudioVolume audioLayer = " + audioLayer + ", volume = " + volume);
        if (audioLayer != null) {
            if (volume < 0) {
                volume = 0;
            } else if (volume > 2) {
                volume = 2;
            }
            audioLayer.getClip().setVolume(volume);
        }
    }

    /**
     * 设置音频层播放起始时间和播放时长
     *
     * @param audioLayer    音频层
     * @param startTime     开始时间（ms）
     * @param duration      音频播放时长
     */
    private void setAudioPlayTime(AudioLayer audioLayer, int startTime, int duration) {
        LogHelper.logBuilder(duration, new StringBuilder("setAudioPlayTime audioLayer = ")
                .append(audioLayer).append(", startTime = ").append(startTime).append(", duration = "), TAG);
        if (audioLayer != null) {
            int audioDuration = (int)getAudioDuration(audioLayer);
            int startPlayTime = startTime < 0 ? 0 : startTime;
            int endPlayTime = startPlayTime + duration;
            if (endPlayTime < startPlayTime || endPlayTime > startPlayTime + audioDuration) {
                endPlayTime = startPlayTime + audioDuration;
            }
            audioLayer.setPlayTime(startPlayTime, endPlayTime);
        }
    }

    /**
     *设置音频层淡入时长
     *
     * @param audioLayer    音频层
     * @param duration      淡入时长
     */
    private void setAudioFadeInDuration(AudioLayer audioLayer, int duration) {
        Logger.d(TAG, "setAudioFadeInDuration audioLayer = " + audioLayer + ", duration = " + duration);
        if (audioLayer != null) {
            int maxFadeTime;
            MediaClip mediaClip;
            mediaClip = audioLayer.getClip();
            maxFadeTime = mediaClip.getDuration() / 2;
            if (duration > maxFadeTime) {
                duration = maxFadeTime;
            }
            mediaClip.setFadeInDuration(duration);
        }
    }

    /**
     * 设置音频层淡出时长
     *
     * @param audioLayer    音频层
     * @param duration      淡出时长
     */
    private void setAudioFadeOutDuration(AudioLayer audioLayer, int duration) {
        Logger.d(TAG, "setAudioFadeOutDuration audioLayer = " + audioLayer + ", duration = " + duration);
        if (audioLayer != null) {
            int maxFadeTime;
            MediaClip mediaClip;
            mediaClip = audioLayer.getClip();
            maxFadeTime = mediaClip.getDuration() / 2;
            if (duration > maxFadeTime) {
                duration = maxFadeTime;
            }
            mediaClip.setFadeOutDuration(duration);
        }
    }

    /**
     * 获取音频层淡入时长
     *
     * @param audioLayer 音频层
     * @return 淡入时长
     */
    private int getAudioFadeInDuration(AudioLayer audioLayer) {
        int intResult = 0;
        if (audioLayer != null) {
            intResult = audioLayer.getClip().getFadeInDuration();
        }
        Logger.d(TAG, "getAudioFadeInDuration audioLayer = " + audioLayer + ", duration = " + intResult);
        return intResult;
    }

    /**
     * 获取音频层淡出时长
     *
     * @param audioLayer 音频层
     * @return 淡出时长
     */
    private int getAudioFadeOutDuration(AudioLayer audioLayer) {
        int intResult = 0;
        if (audioLayer != null) {
            intResult = audioLayer.getClip().getFadeOutDuration();
        }
        Logger.d(TAG, "getAudioFadeOutDuration audioLayer = " + audioLayer + ", duration = " + intResult);
        return intResult;
    }

    /**
     * A cached path yields cloneClip of the cached clip, so each caller gets its own Clip instead
     * of sharing the one already in the project. Otherwise the file is parsed, which can return
     * null, as the callers' checks expect.
     */
    public Clip getSupportedClip(String filePath) {
        Logger.d(TAG, "getSupportedClip path = " + filePath
                + ", mParsedVideoHashMap.containsKey(path) = " + mParsedVideoHashMap.containsKey(filePath));
        if (mParsedVideoHashMap.containsKey(filePath)) {
            return mParsedVideoHashMap.get(filePath).cloneClip();
        } else {
            return Clip.getSupportedClip(filePath);
        }
    }

    /**
     * Null, empty or malformed ex data yields a fresh ClipExData, so callers can always fill
     * fields without a null check.
     */
    private ClipExData getClipExData(Clip clip) {
        Gson gson = new Gson();
        ClipExData clipExData;
        try {
            clipExData = gson.fromJson(clip.getExData(), ClipExData.class);
            if (clipExData == null) {
                clipExData = new ClipExData();
            }
        } catch (Exception e) {
            Logger.e(TAG, "parse exData error:" + e);
            clipExData = new ClipExData();
        }
        return clipExData;
    }

    /**
     * True once a broken video has been expanded since the last clearResource.
     */
    public boolean hasBrokenVideo() {
        return  mHasBrokenVideo;
    }
}
