/*
 * Reads and writes per-clip colour adjustment values of a VideoProject, storing them in each
 * clip's BeautyParameters and asking the VideoFactory to refresh after changes. Both references
 * come from the EffectEditorContext in the constructor and are cleared by release; only the two
 * setAdjustParamAll overloads check for null and return early. Setters switch the clip's beauty
 * processing on and resets switch it off. Hue/saturation settings move between the public HslParam
 * form and the engine's HueSaturationParam through two private converters that copy sat, hue and
 * val index by index.
 */
package com.vivo.videoeditorsdk.editor.base.effect.editor;

import com.vivo.videoeditorsdk.beauty.BeautyParameters;
import com.vivo.videoeditorsdk.editor.base.ClipAdjustEffectParams;
import com.vivo.videoeditorsdk.editor.base.HslParam;
import com.vivo.videoeditorsdk.editor.base.SubHslParam;
import com.vivo.videoeditorsdk.editor.base.utils.VideoProjectClipUtil;
import com.vivo.videoeditorsdk.layer.Clip;
import com.vivo.videoeditorsdk.utils.Logger;
import com.vivo.videoeditorsdk.videoeditor.VideoFactory;
import com.vivo.videoeditorsdk.videoeditor.VideoProject;
import com.vivo.videoeffect.ImageProcessRenderEngine;

import java.util.List;

public class AdjustEffectEditor {
    private static final String TAG = "AdjustEffectEditor";
    /**
     * Kept after release; only the project and factory references are cleared.
     */
    EffectEditorContext mEffectEditorContext;
    /**
     * Source of clips, which every method looks up by index through VideoProjectClipUtil.
     */
    private VideoProject mVideoProject;
    /**
     * Only refreshVideo is called on it, after a change, so the new values are shown.
     */
    private VideoFactory mVideoFactory;

    public AdjustEffectEditor(EffectEditorContext effectEditorContext) {
        mEffectEditorContext = effectEditorContext;
        mVideoFactory = mEffectEditorContext.getVideoFactory();
        mVideoProject = mEffectEditorContext.getVideoProject();
    }

    /**
     * Writes the HSL values into the clip's existing HueSaturationParam, or a new one if the clip
     * has none, so the returned object may be the instance already stored. Input entry i goes to
     * mHsvParam[i], and the loop runs over the input's length, so the engine array needs at least
     * as many entries; hslParam must be non-null.
     */
    private ImageProcessRenderEngine.HueSaturationParam convertHslToHueSaturation(BeautyParameters mBeautyParams, HslParam hslParam) {
        ImageProcessRenderEngine.HueSaturationParam hueSaturationParam = mBeautyParams.getHueSaturationParam();
        if(null == hueSaturationParam) {
            hueSaturationParam = new ImageProcessRenderEngine.HueSaturationParam();
        }
        SubHslParam[] subHslParams = hslParam.getSubHslParam();
        for (int i = 0; i < subHslParams.length; i++) {
            hueSaturationParam.mHsvParam[i].sat = subHslParams[i].getSat();
            hueSaturationParam.mHsvParam[i].hue = subHslParams[i].getHue();
            hueSaturationParam.mHsvParam[i].val = subHslParams[i].getVal();
        }
        Logger.i(TAG, "convertHslToHueSaturation result = " + hslParam);
        return hueSaturationParam;
    }

    /**
     * Builds a fresh HslParam and copies sat, hue and val from each engine entry at the same
     * index; with a null input the HslParam keeps the values its constructor gives.
     */
    private HslParam convertHueSaturationToHsl(ImageProcessRenderEngine.HueSaturationParam hueSaturationParam) {
        HslParam hslParam = new HslParam();
        SubHslParam[] subHslParams = hslParam.getSubHslParam();
        if(null != hueSaturationParam) {
            for (int i = 0; i < hueSaturationParam.mHsvParam.length; i++) {
                subHslParams[i].setSat(hueSaturationParam.mHsvParam[i].sat);
                subHslParams[i].setHue(hueSaturationParam.mHsvParam[i].hue);
                subHslParams[i].setVal(hueSaturationParam.mHsvParam[i].val);
            }
        }
        Logger.i(TAG, "convertHueSaturationToHsl result = " + hslParam);
        return hslParam;
    }

    /**
     * Copies the fifteen scalar values and the HSL settings onto clip i and turns beauty on, doing
     * nothing if no clip is found or the params are null. It never refreshes, so callers refresh
     * once after one or many clips.
     */
    private void updateAdjustParam(int i, ClipAdjustEffectParams clipAdjustEffectParams) {
        Clip clip = VideoProjectClipUtil.getClip(i, mVideoProject);
        if (clip != null && clipAdjustEffectParams != null) {
            clip.setEnableBeauty(true);
            BeautyParameters beautyParameters = clip.getBeautyParams();
            beautyParameters.setInsExposure(clipAdjustEffectParams.getExposure());
            beautyParameters.setInsBright(clipAdjustEffectParams.getBrightness());
            beautyParameters.setInsContrast(clipAdjustEffectParams.getContrast());
            beautyParameters.setInsHighlight(clipAdjustEffectParams.getHighlight());
            beautyParameters.setInsShadow(clipAdjustEffectParams.getShadow());
            beautyParameters.setInsSaturation(clipAdjustEffectParams.getSaturation());
            // NaturalSaturation is stored as vibrance, Tone as tint and DarkAngle as dark corner;
            // the getters below use the same mapping.
            beautyParameters.setInsVibrance(clipAdjustEffectParams.getNaturalSaturation());
            beautyParameters.setInsTemperature(clipAdjustEffectParams.getTemperature());
            beautyParameters.setInsTint(clipAdjustEffectParams.getTone());
            beautyParameters.setInsSharpen(clipAdjustEffectParams.getSharpness());
            beautyParameters.setInsFading(clipAdjustEffectParams.getFade());
            beautyParameters.setInsDarkCorner(clipAdjustEffectParams.getDarkAngle());
            beautyParameters.setInsGrain(clipAdjustEffectParams.getGrain());
            beautyParameters.setInsAmbiance(clipAdjustEffectParams.getAmbianceEnhance());
            beautyParameters.setInsLightSensation(clipAdjustEffectParams.getLightSensation());
            // Because the converter reuses the clip's current HueSaturationParam, this usually
            // stores back the same object after updating it in place.
            beautyParameters.setHueSaturationParam(convertHslToHueSaturation(beautyParameters, clipAdjustEffectParams.getHueSaturationParam()));
        }
    }

    /**
     * Returns null when the index gives no clip; otherwise a new HslParam copied from the clip's
     * stored hue/saturation, left at defaults if the clip has none.
     */
    public HslParam getAdjustHslParam(int clipIndex){
        Logger.i(TAG, "getAdjustHslParam clipIndex = " + clipIndex);
        Clip clip = VideoProjectClipUtil.getClip(clipIndex, mVideoProject);
        HslParam hslParam = null;
        if (clip != null) {
            BeautyParameters beautyParameters = clip.getBeautyParams();
            ImageProcessRenderEngine.HueSaturationParam hueSaturationParam = beautyParameters.getHueSaturationParam();
            hslParam = convertHueSaturationToHsl(hueSaturationParam);
        }
        return hslParam;
    }

    /**
     * Reads one value by type, e.g. Tone returns the stored tint. Returns 0.0f when there is no
     * clip or the type matches no case; adjustEffectType must be non-null when a clip exists,
     * since switching on a null enum throws NullPointerException.
     */
    public float getAdjustParamValue(int clipIndex, ClipAdjustEffectParams.AdjustEffectType adjustEffectType) {
        float value = 0.0f;
        Clip clip = VideoProjectClipUtil.getClip(clipIndex, mVideoProject);
        if (clip != null) {
            BeautyParameters beautyParameters = clip.getBeautyParams();
            switch (adjustEffectType) {
                case Exposure:
                    value = beautyParameters.getInsExposure();
                    break;
                case Brightness:
                    value = beautyParameters.getInsBright();
                    break;
                case Contrast:
                    value = beautyParameters.getInsContrast();
                    break;
                case Highlight:
                    value = beautyParameters.getInsHighlight();
                    break;
                case Shadow:
                    value = beautyParameters.getInsShadow();
                    break;
                case Saturation:
                    value = beautyParameters.getInsSaturation();
                    break;
                case NaturalSaturation:
                    value = beautyParameters.getInsVibrance();
                    break;
                case Temperature:
                    value = beautyParameters.getInsTemperature();
                    break;
                case Tone:
                    value = beautyParameters.getInsTint();
                    break;
                case Sharpness:
                    value = beautyParameters.getInsSharpen();
                    break;
                case Fade:
                    value = beautyParameters.getInsFading();
                    break;
                case DarkAngle:
                    value = beautyParameters.getInsDarkCorner();
                    break;
                case Grain:
                    value = beautyParameters.getInsGrain();
                    break;
                case AmbianceEnhance:
                    value = beautyParameters.getInsAmbiance();
                    break;
                case LightSensation:
                    value = beautyParameters.getInsLightSensation();
                    break;
                default:
                    break;
            }
        }
        Logger.i(TAG, "getAdjustParamValue clipIndex = " + clipIndex + ", adjustEffectType = " + adjustEffectType + ", value = " + value);
        return value;
    }

    /**
     * Always returns a new object, filled from the clip's stored values when the clip exists and
     * left at ClipAdjustEffectParams defaults otherwise, so callers never get null.
     */
    public ClipAdjustEffectParams getAdjustParams(int clipIndex) {
        ClipAdjustEffectParams clipAdjustEffectParams = new ClipAdjustEffectParams();
        Clip clip = VideoProjectClipUtil.getClip(clipIndex, mVideoProject);
        if(clip != null) {
            BeautyParameters beautyParameters = clip.getBeautyParams();
            clipAdjustEffectParams.setExposure(beautyParameters.getInsExposure());
            clipAdjustEffectParams.setBrightness(beautyParameters.getInsBright());
            clipAdjustEffectParams.setContrast(beautyParameters.getInsContrast());
            clipAdjustEffectParams.setHighlight(beautyParameters.getInsHighlight());
            clipAdjustEffectParams.setShadow(beautyParameters.getInsShadow());
            clipAdjustEffectParams.setSaturation(beautyParameters.getInsSaturation());
            clipAdjustEffectParams.setNaturalSaturation(beautyParameters.getInsVibrance());
            clipAdjustEffectParams.setTemperature(beautyParameters.getInsTemperature());
            clipAdjustEffectParams.setTone(beautyParameters.getInsTint());
            clipAdjustEffectParams.setSharpness(beautyParameters.getInsSharpen());
            clipAdjustEffectParams.setFade(beautyParameters.getInsFading());
            clipAdjustEffectParams.setDarkAngle(beautyParameters.getInsDarkCorner());
            clipAdjustEffectParams.setGrain(beautyParameters.getInsGrain());
            clipAdjustEffectParams.setAmbianceEnhance(beautyParameters.getInsAmbiance());
            clipAdjustEffectParams.setLightSensation(beautyParameters.getInsLightSensation());
            ImageProcessRenderEngine.HueSaturationParam hueSaturationParam = beautyParameters.getHueSaturationParam();
            clipAdjustEffectParams.setHueSaturationParam(convertHueSaturationToHsl(hueSaturationParam));
        }

        return clipAdjustEffectParams;
    }

    /**
     * Delegates to BeautyParameters.isParamChange; gives false when there is no clip, and logs
     * only when a clip was found.
     */
    public boolean isAdjustParamChanged(int clipIndex) {
        boolean isParamChanged = false;
        Clip clip = VideoProjectClipUtil.getClip(clipIndex, mVideoProject);
        if (clip != null) {
            BeautyParameters beautyParameters = clip.getBeautyParams();
            isParamChanged = beautyParameters.isParamChange();
            Logger.i(TAG, "isAdjustParamChanged result = " + isParamChanged);
        }
        return isParamChanged;
    }

    /**
     * Does not touch the clips, so their stored adjustment values remain after this call.
     */
    public void release() {
        mVideoFactory = null;
        mVideoProject = null;
    }

    /**
     * Turns beauty off, resets the clip's adjustment values and clears its hue/saturation data.
     * The refresh runs even when no clip exists, and the return value is a new default object, not
     * a read-back of the clip.
     */
    public ClipAdjustEffectParams resetAdjustParam(int clipIndex) {
        Clip clip = VideoProjectClipUtil.getClip(clipIndex, mVideoProject);
        if (clip != null) {
            clip.setEnableBeauty(false);
            BeautyParameters beautyParameters = clip.getBeautyParams();
            beautyParameters.resetAdjustParam();
            // Clearing to null means the next HSL write starts from a new HueSaturationParam
            // rather than the old one.
            beautyParameters.setHueSaturationParam(null);
        }
        mVideoFactory.refreshVideo();
        return new ClipAdjustEffectParams();
    }

    /**
     * Applies the same reset as resetAdjustParam to each index from 0 to the clip count minus one,
     * skipping indices with no clip, then refreshes once at the end.
     */
    public ClipAdjustEffectParams resetAdjustParamsAll() {
        int clipCount = VideoProjectClipUtil.getClipCount(mVideoProject);
        for (int i = 0; i < clipCount; i++) {
            Clip clip = VideoProjectClipUtil.getClip(i, mVideoProject);
            if (clip != null) {
                clip.setEnableBeauty(false);
                BeautyParameters beautyParameters = clip.getBeautyParams();
                beautyParameters.resetAdjustParam();
                beautyParameters.setHueSaturationParam(null);
            }
        }
        mVideoFactory.refreshVideo();
        return new ClipAdjustEffectParams();
    }

    /**
     * Changes only the hue/saturation part and leaves the scalar values as they are; no refresh
     * happens when the index gives no clip.
     */
    public void setAdjustHslParam(int clipIndex, HslParam hslParam) {
        Logger.i(TAG, "setAdjustParamValue clipIndex = " + clipIndex + ", hslParam = " + hslParam);
        Clip clip = VideoProjectClipUtil.getClip(clipIndex, mVideoProject);
        if (clip != null) {
            clip.setEnableBeauty(true);
            BeautyParameters beautyParameters = clip.getBeautyParams();
            beautyParameters.setHueSaturationParam(convertHslToHueSaturation(beautyParameters, hslParam));
            mVideoFactory.refreshVideo();
        }
    }

    /**
     * The refresh runs unconditionally, even when updateAdjustParam skipped a missing clip or null
     * params.
     */
    public void setAdjustParam(int clipIndex, ClipAdjustEffectParams clipAdjustEffectParams) {
        Logger.i(TAG, "setAdjustParamValue clipIndex = " + clipIndex + ", adjustEffectParams = " + clipAdjustEffectParams);
        updateAdjustParam(clipIndex, clipAdjustEffectParams);
        mVideoFactory.refreshVideo();
    }

    /**
     * Applies one params object to every clip so all clips end up with the same values; with zero
     * clips nothing is updated but the video is still refreshed.
     */
    public void setAdjustParamAll(ClipAdjustEffectParams clipAdjustEffectParams) {
        if(mVideoProject == null || mVideoFactory == null) {
            return;
        }
        int clipCount = VideoProjectClipUtil.getClipCount(mVideoProject);
        for(int i = 0; i < clipCount; i++) {
            updateAdjustParam(i, clipAdjustEffectParams);
        }
        mVideoFactory.refreshVideo();
    }

    /**
     * Changes a single value and leaves the others alone; a type with no matching case changes
     * nothing but still turns beauty on and refreshes.
     */
    public void setAdjustParamValue(int clipIndex, ClipAdjustEffectParams.AdjustEffectType adjustEffectType, float value) {
        Logger.i(TAG, "setAdjustParamValue clipIndex = " + clipIndex + ", adjustEffectType = " + adjustEffectType + ", value = " + value);
        Clip clip = VideoProjectClipUtil.getClip(clipIndex, mVideoProject);
        if (clip != null) {
            clip.setEnableBeauty(true);
            BeautyParameters beautyParameters = clip.getBeautyParams();
            switch (adjustEffectType) {
                case Exposure:
                    beautyParameters.setInsExposure(value);
                    break;
                case Brightness:
                    beautyParameters.setInsBright(value);
                    break;
                case Contrast:
                    beautyParameters.setInsContrast(value);
                    break;
                case Highlight:
                    beautyParameters.setInsHighlight(value);
                    break;
                case Shadow:
                    beautyParameters.setInsShadow(value);
                    break;
                case Saturation:
                    beautyParameters.setInsSaturation(value);
                    break;
                case NaturalSaturation:
                    beautyParameters.setInsVibrance(value);
                    break;
                case Temperature:
                    beautyParameters.setInsTemperature(value);
                    break;
                case Tone:
                    beautyParameters.setInsTint(value);
                    break;
                case Sharpness:
                    beautyParameters.setInsSharpen(value);
                    break;
                case Fade:
                    beautyParameters.setInsFading(value);
                    break;
                case DarkAngle:
                    beautyParameters.setInsDarkCorner(value);
                    break;
                case Grain:
                    beautyParameters.setInsGrain(value);
                    break;
                case AmbianceEnhance:
                    beautyParameters.setInsAmbiance(value);
                    break;
                case LightSensation:
                    beautyParameters.setInsLightSensation(value);
                    break;
                default:
                    break;
            }
            mVideoFactory.refreshVideo();
        }
    }

    /**
     * Pairs list element i with clip i, e.g. a list of 2 in a 3-clip project updates clips 0 and 1
     * and leaves clip 2 as it was. Null elements are skipped by updateAdjustParam, and one refresh
     * follows the loop.
     */
    public void setAdjustParamAll(List<ClipAdjustEffectParams> clipAdjustEffectParamsList) {
        if(mVideoProject == null || mVideoFactory == null) {
            return;
        }
        for(int i = 0; i < clipAdjustEffectParamsList.size(); i++) {
            updateAdjustParam(i, clipAdjustEffectParamsList.get(i));
        }
        mVideoFactory.refreshVideo();
    }
}
