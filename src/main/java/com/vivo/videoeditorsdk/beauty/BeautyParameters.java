/*
 * Holds one set of image-edit settings and turns some of them into GL textures. The settings fall
 * into groups: six integer face-retouch values, two perspective floats, fifteen adjustment floats,
 * nullable colour-balance and hue-saturation params, two bit-effect param objects, and maps keyed
 * by integer effect type. Each scalar has a mute flag. While the flag is set, the plain getter
 * returns 0, and getRealX still returns the stored value. Setters raise per-group change flags,
 * which isParamChange ORs together until callers clear them one by one. When analytics is enabled,
 * most setters also send their group's key map to Tracker.
 */
package com.vivo.videoeditorsdk.beauty;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Pair;

import com.vivo.vcode.Tracker;
import com.vivo.videoeditorsdk.render.GlUtil;
import com.vivo.videoeditorsdk.utils.EventTracker;
import com.vivo.videoeditorsdk.utils.FileUtil;
import com.vivo.videoeditorsdk.utils.Logger;
import com.vivo.videoeditorsdk.videoeditor.VideoEditorConfig;
import com.vivo.videoeffect.ImageProcessRenderEngine;

import java.io.FileInputStream;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Objects;

/**
 * A plain mutable holder with no synchronization; every method below reads and writes these fields
 * directly.
 */
public class BeautyParameters {
    /**
     * 美颜参数
     */
    private int smoothSkin = 0;
    /**
     * Face-retouch values are stored exactly as passed to their setters, with no clamping.
     * resetBeautyParam sets all six back to 0.
     */
    private int whiten = 0;
    private int thinFace = 0;
    private int cutFace = 0;
    private int bigEye = 0;
    private int thinNose = 0;
    /**
     * 透视参数
     */
    private float verValue = 0;
    /**
     * This is the perspective pair. setVerValue reports to analytics, while setHorValue only
     * raises the perspective flags.
     */
    private float horValue = 0;
    /**
     * 调节参数
     */
    private float fInsHighlight = 0;
    /**
     * These adjustment floats are stored unclamped and return to 0 in resetAdjustParam.
     * setInsAmbiance and setInsLightSensation do not report to analytics; the other thirteen
     * setters do.
     */
    private float fInsShadow = 0;
    private float fInsTemperature = 0;
    private float fInsTint = 0;
    private float fInsBright = 0;
    private float fInsContrast = 0;
    private float fInsSaturation = 0;
    private float fInsVibrance = 0;
    private float fInsExposure = 0;
    private float fInsSharpen = 0;
    private float fInsFading = 0;
    private float fInsDarkCorner = 0;
    private float fInsGrain = 0;
    private float fInsAmbiance = 0;
    private float fInsLightSensation = 0;

    /**
     * Mute flags. When one is true, its plain getter returns 0 but the stored value is kept, so
     * clearing the flag brings the old value back. The reset methods clear the flags of their
     * group.
     */
    private boolean noSmoothSkin = false;
    private boolean noWhiten = false;
    private boolean noThinFace = false;
    private boolean noCutFace = false;
    private boolean noBigEye = false;
    private boolean noThinNose = false;
    private boolean noVerValue = false;
    private boolean noHorValue = false;
    private boolean noFInsHighlight = false;
    private boolean noFInsShadow = false;
    private boolean noFInsTemperature = false;
    private boolean noFInsTint = false;
    private boolean noFInsBright = false;
    private boolean noFInsContrast = false;
    private boolean noFInsSaturation = false;
    private boolean noFInsVibrance = false;
    private boolean noFInsExposure = false;
    private boolean noFInsSharpen = false;
    private boolean noFInsFading = false;
    private boolean noFInsDarkCorner = false;
    private boolean noFInsGrain = false;
    private boolean noFInsAmbiance = false;
    private boolean noFInsLightSensation = false;

    /**
     * Change flags are raised by setters and cleared only when a caller passes false to the
     * matching setXxxChange method; isParamChange is true while any of the seven is set.
     */
    private boolean isPerspectiveParamChange = false;
    private boolean isBeautyParamChange = false;
    private boolean isAdjustParamChange = false;
    private boolean isColorBalanceParamChange = false;
    private boolean isHueSaturationParamChange = false;
    private boolean isBitEffectParamChanged = false;
    private boolean isLiteBitEffectParamChanged = false;

    /**
     * These "group in use" flags are set by any value setter in their group. They go false only
     * through setBeautyParam, setPerspectiveParam or setAdjustParam, and nothing else resets them.
     */
    private boolean isBeautyParam = false;
    private boolean isPerspectiveParam = false;
    private boolean isAdjustParam = false;

    /**
     * A null value means the effect is off. The setters store the reference passed in, so later
     * edits the caller makes to that same object show up here as well.
     */
    private ImageProcessRenderEngine.ColorBalanceParam mColorBalanceParam;
    private ImageProcessRenderEngine.HueSaturationParam mHueSaturationParam;

    /**
     * Each of these counts as active only when it is non-null and its isDefaultValue reports
     * false; see isBitEffectParam and isLiteBitEffectParam.
     */
    private BitEffectParameters mBitParams = null;
    private BitEffectParameters mLiteBitParams = null;

    private static String TAG = "BeautyParameters";
    /**
     * This prefix is joined with "/" to each relative entry of mEffectPathMap in getEffectPath.
     * setBasicDataDir ignores null or empty input and keeps the previous value.
     */
    private String mBasicDataDir = "";

    /**
     * Analytics key maps that are shared across setter calls. Keys are only ever added or
     * overwritten, so each event carries every key set so far in its group, not only the latest
     * one.
     */
    HashMap<String, String> beauty_param = new HashMap<>();
    HashMap<String, String> adjust_param = new HashMap<>();
    /**
     * Intensities are stored as ints and read back through getEffectIntensity as value / 100. The
     * type predicates below treat a missing entry or a value of 0 or less as off.
     */
    HashMap<Integer, Integer> mEffectIntensityMap = new HashMap<>();
    /**
     * Relative file names per effect type, resolved against mBasicDataDir by getEffectPath.
     */
    HashMap<Integer, String> mEffectPathMap = new HashMap<>();
    /**
     * Caller-supplied bitmaps per type. getEffectTextureId prefers these over the paths and never
     * recycles them.
     */
    HashMap<Integer, Bitmap> mEffectBitmapMap = new HashMap<>();
    /**
     * Types flagged for update. setEffectUpdateSet adds to it and clearEffectUpdateSet empties it;
     * clearMovieEffect leaves it untouched.
     */
    HashSet<Integer> mEffectUpdateSet = new HashSet<>();
    /**
     * Per-type integer extras. getEffectCubeSizeAndTextureId reads the entry as the cube size and
     * needs it to be above 0.
     */
    protected HashMap<Integer, Integer> mEffectAnnexMap = new HashMap<>();

    /**
     * A new instance starts with every value 0, every flag false, null params and empty maps.
     */
    public BeautyParameters() {}

    /**
     * Copies the nine low/mid/high RGB fields into a new object so the copy can be edited on its
     * own; a null input gives null.
     */
    public static ImageProcessRenderEngine.ColorBalanceParam cloneCbParam(
                ImageProcessRenderEngine.ColorBalanceParam cbParam) {
        if (null == cbParam) {
            return null;
        }

        ImageProcessRenderEngine.ColorBalanceParam cloneParam = new ImageProcessRenderEngine.ColorBalanceParam();
        cloneParam.lowR = cbParam.lowR;
        cloneParam.lowG = cbParam.lowG;
        cloneParam.lowB = cbParam.lowB;
        cloneParam.midR = cbParam.midR;
        cloneParam.midG = cbParam.midG;
        cloneParam.midB = cbParam.midB;
        cloneParam.highR = cbParam.highR;
        cloneParam.highG = cbParam.highG;
        cloneParam.highB = cbParam.highB;
        return cloneParam;
    }

    public static ImageProcessRenderEngine.HueSaturationParam cloneHsParam(
                ImageProcessRenderEngine.HueSaturationParam hsParam) {
        if (null == hsParam) {
            return null;
        }

        // The copy writes into the mHsvParam entries that the new instance's constructor provides.
        // That array must be at least as long as the source's, with non-null entries, or the loop
        // throws.
        ImageProcessRenderEngine.HueSaturationParam cloneParam = new ImageProcessRenderEngine.HueSaturationParam();
        for (int i = 0; i < hsParam.mHsvParam.length; i++) {
            cloneParam.mHsvParam[i].sat = hsParam.mHsvParam[i].sat;
            cloneParam.mHsvParam[i].hue = hsParam.mHsvParam[i].hue;
            cloneParam.mHsvParam[i].val = hsParam.mHsvParam[i].val;
        }
        return cloneParam;
    }

    /**
     * Builds one "[sat:… hue:… val:…]" block per entry for toString, or the word "null" when the
     * param is absent.
     */
    private static String hSToString(ImageProcessRenderEngine.HueSaturationParam hsParam) {
        if (null == hsParam) {
            return "null";
        }

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < hsParam.mHsvParam.length; i++) {
            ImageProcessRenderEngine.HsvParam param = hsParam.mHsvParam[i];
            sb.append("[")
                    .append("sat:")
                    .append(param.sat)
                    .append(" ")
                    .append("hue:")
                    .append(param.hue)
                    .append(" ")
                    .append("val:")
                    .append(param.val)
                    .append("]");
        }
        return sb.toString();
    }

    /**
     * Returns 0 while muted, which is the value the renderer-facing getters expose;
     * getRealSmoothSkin bypasses the mute.
     */
    public int getSmoothSkin() {
        if (noSmoothSkin)
            return 0;
        return smoothSkin;
    }

    public int getRealSmoothSkin() {
        return smoothSkin;
    }

    /**
     * Stores the value, marks the beauty group as changed and in use, and, if analytics is on,
     * sends event 10011 with the accumulated beauty map.
     */
    public void setSmoothSkin(int smoothSkin) {
        this.smoothSkin = smoothSkin;
        isBeautyParamChange = true;
        isBeautyParam = true;
        if (VideoEditorConfig.isEnableVCode()) {
            // The change flag is always true at this point, so this key is always recorded as
            // "true".
            beauty_param.put("isBeautyParamChange", String.valueOf(isBeautyParamChange));
            beauty_param.put("BeautyParamtype_smoothSkin", String.valueOf(smoothSkin));
            Tracker.onSingleEvent(new EventTracker().createSingleEvent(10011, beauty_param));
        }
    }

    /**
     * Follows the same mute rule as getSmoothSkin: a muted value reads as 0.
     */
    public int getWhiten() {
        if (noWhiten)
            return 0;
        return whiten;
    }

    public int getRealWhiten() {
        return whiten;
    }

    /**
     * Behaves like setSmoothSkin, except that it records the whiten key.
     */
    public void setWhiten(int whiten) {
        this.whiten = whiten;
        isBeautyParamChange = true;
        isBeautyParam = true;
        if (VideoEditorConfig.isEnableVCode()) {
            beauty_param.put("isBeautyParamChange", String.valueOf(isBeautyParamChange));
            beauty_param.put("BeautyParamtype_whiten", String.valueOf(whiten));
            Tracker.onSingleEvent(new EventTracker().createSingleEvent(10011, beauty_param));
        }
    }

    public int getThinFace() {
        if (noThinFace)
            return 0;
        return thinFace;
    }

    public int getRealThinFace() {
        return thinFace;
    }

    /**
     * Behaves like setSmoothSkin and records the thinFace key.
     */
    public void setThinFace(int thinFace) {
        this.thinFace = thinFace;
        isBeautyParamChange = true;
        isBeautyParam = true;
        if (VideoEditorConfig.isEnableVCode()) {
            beauty_param.put("isBeautyParamChange", String.valueOf(isBeautyParamChange));
            beauty_param.put("BeautyParamtype_thinFace", String.valueOf(thinFace));
            Tracker.onSingleEvent(new EventTracker().createSingleEvent(10011, beauty_param));
        }
    }

    public int getCutFace() {
        if (noCutFace)
            return 0;
        return cutFace;
    }

    public int getRealCutFace() {
        return cutFace;
    }

    /**
     * Behaves like setSmoothSkin and records the cutFace key.
     */
    public void setCutFace(int cutFace) {
        this.cutFace = cutFace;
        isBeautyParamChange = true;
        isBeautyParam = true;
        if (VideoEditorConfig.isEnableVCode()) {
            beauty_param.put("isBeautyParamChange", String.valueOf(isBeautyParamChange));
            beauty_param.put("BeautyParamtype_cutFace", String.valueOf(cutFace));
            Tracker.onSingleEvent(new EventTracker().createSingleEvent(10011, beauty_param));
        }
    }

    public int getBigEye() {
        if (noBigEye)
            return 0;
        return bigEye;
    }

    public int getRealBigEye() {
        return bigEye;
    }

    /**
     * Behaves like setSmoothSkin and records the bigEye key.
     */
    public void setBigEye(int bigEye) {
        this.bigEye = bigEye;
        isBeautyParamChange = true;
        isBeautyParam = true;
        if (VideoEditorConfig.isEnableVCode()) {
            beauty_param.put("isBeautyParamChange", String.valueOf(isBeautyParamChange));
            beauty_param.put("BeautyParamtype_bigEye", String.valueOf(bigEye));
            Tracker.onSingleEvent(new EventTracker().createSingleEvent(10011, beauty_param));
        }
    }

    public int getThinNose() {
        if (noThinNose)
            return 0;
        return thinNose;
    }

    public int getRealThinNose() {
        return thinNose;
    }

    /**
     * Behaves like setSmoothSkin; the key is spelled "BeautyParamtype_ThinNose", with a capital T.
     */
    public void setThinNose(int thinNose) {
        this.thinNose = thinNose;
        isBeautyParamChange = true;
        isBeautyParam = true;
        if (VideoEditorConfig.isEnableVCode()) {
            beauty_param.put("isBeautyParamChange", String.valueOf(isBeautyParamChange));
            beauty_param.put("BeautyParamtype_ThinNose", String.valueOf(thinNose));
            Tracker.onSingleEvent(new EventTracker().createSingleEvent(10011, beauty_param));
        }
    }

    public boolean isBeautyParamChange() {
        return isBeautyParamChange;
    }

    /**
     * Callers pass false here once they have applied the beauty values, so the next isParamChange
     * call sees only newer edits.
     */
    public void setBeautyParamChange(boolean beautyParamChange) {
        isBeautyParamChange = beautyParamChange;
    }

    //透视
    public float getVerValue() {
        // While noVerValue is set, this returns 0 no matter what value is stored.
        if (noVerValue)
            return 0;
        return verValue;
    }

    public float getRealVerValue() {
        return verValue;
    }

    /**
     * Raises the perspective flags and, when analytics is on, sends beauty event 10011.
     */
    public void setVerValue(float verValue) {
        this.verValue = verValue;
        isPerspectiveParamChange = true;
        isPerspectiveParam = true;
        if (VideoEditorConfig.isEnableVCode()) {
            // The perspective change flag is stored under the key "isBeautyParamChange" in the
            // shared beauty map.
            beauty_param.put("isBeautyParamChange", String.valueOf(isPerspectiveParamChange));
            beauty_param.put("BeautyParamtype_VerValue", String.valueOf(verValue));
            Tracker.onSingleEvent(new EventTracker().createSingleEvent(10011, beauty_param));
        }
    }

    public float getHorValue() {
        if (noHorValue)
            return 0;
        return horValue;
    }

    public float getRealHorValue() {
        return horValue;
    }

    /**
     * Only raises the perspective change and in-use flags; no analytics event is sent.
     */
    public void setHorValue(float horValue) {
        this.horValue = horValue;
        isPerspectiveParamChange = true;
        isPerspectiveParam = true;
    }

    public boolean isPerspectiveParamChange() {
        return isPerspectiveParamChange;
    }

    /**
     * Clears or sets the perspective change flag directly, without touching the values.
     */
    public void setPerspectiveParamChange(boolean perspectiveParamChange) {
        isPerspectiveParamChange = perspectiveParamChange;
    }

    /**
     * Muted adjustment values read as 0 here, and equalsAdjustParam compares against these muted
     * readings.
     */
    public float getInsHighlight() {
        if (noFInsHighlight)
            return 0;
        return fInsHighlight;
    }

    public float getRealInsHighlight() {
        return fInsHighlight;
    }

    /**
     * Raises the adjustment flags and, with analytics on, sends event 10012 with the accumulated
     * adjustment map.
     */
    public void setInsHighlight(float fInsHighlight) {
        this.fInsHighlight = fInsHighlight;
        isAdjustParamChange = true;
        isAdjustParam = true;
        if (VideoEditorConfig.isEnableVCode()) {
            // Under the key "isAdjustParam", the map stores the change flag, which is always true
            // at this point.
            adjust_param.put("isAdjustParam", String.valueOf(isAdjustParamChange));
            adjust_param.put("adjustparam_Highlight", String.valueOf(fInsHighlight));
            Tracker.onSingleEvent(new EventTracker().createSingleEvent(10012, adjust_param));
        }
    }

    public float getInsShadow() {
        if (noFInsShadow)
            return 0;
        return fInsShadow;
    }

    public float getRealInsShadow() {
        return fInsShadow;
    }

    /**
     * Behaves like setInsHighlight, with the Shadow key.
     */
    public void setInsShadow(float fInsShadow) {
        this.fInsShadow = fInsShadow;
        isAdjustParamChange = true;
        isAdjustParam = true;
        if (VideoEditorConfig.isEnableVCode()) {
            adjust_param.put("isAdjustParam", String.valueOf(isAdjustParamChange));
            adjust_param.put("adjustparam_Shadow", String.valueOf(fInsShadow));
            Tracker.onSingleEvent(new EventTracker().createSingleEvent(10012, adjust_param));
        }
    }

    public float getInsTemperature() {
        if (noFInsTemperature)
            return 0;
        return fInsTemperature;
    }

    public float getRealInsTemperature() {
        return fInsTemperature;
    }

    /**
     * Behaves like setInsHighlight, with the Temperature key.
     */
    public void setInsTemperature(float fInsTemperature) {
        this.fInsTemperature = fInsTemperature;
        isAdjustParamChange = true;
        isAdjustParam = true;
        if (VideoEditorConfig.isEnableVCode()) {
            adjust_param.put("isAdjustParam", String.valueOf(isAdjustParamChange));
            adjust_param.put("adjustparam_Temperature", String.valueOf(fInsTemperature));
            Tracker.onSingleEvent(new EventTracker().createSingleEvent(10012, adjust_param));
        }
    }

    public float getInsTint() {
        if (noFInsTint)
            return 0;
        return fInsTint;
    }

    public float getRealInsTint() {
        return fInsTint;
    }

    /**
     * Behaves like setInsHighlight, with the Tint key.
     */
    public void setInsTint(float fInsTint) {
        this.fInsTint = fInsTint;
        isAdjustParamChange = true;
        isAdjustParam = true;
        if (VideoEditorConfig.isEnableVCode()) {
            adjust_param.put("isAdjustParam", String.valueOf(isAdjustParamChange));
            adjust_param.put("adjustparam_Tint", String.valueOf(fInsTint));
            Tracker.onSingleEvent(new EventTracker().createSingleEvent(10012, adjust_param));
        }
    }

    public float getInsBright() {
        if (noFInsBright)
            return 0;
        return fInsBright;
    }

    public float getRealInsBright() {
        return fInsBright;
    }

    /**
     * Behaves like setInsHighlight, with the Bright key.
     */
    public void setInsBright(float fInsBright) {
        this.fInsBright = fInsBright;
        isAdjustParamChange = true;
        isAdjustParam = true;
        if (VideoEditorConfig.isEnableVCode()) {
            adjust_param.put("isAdjustParam", String.valueOf(isAdjustParamChange));
            adjust_param.put("adjustparam_Bright", String.valueOf(fInsBright));
            Tracker.onSingleEvent(new EventTracker().createSingleEvent(10012, adjust_param));
        }
    }

    public float getInsContrast() {
        if (noFInsContrast)
            return 0;
        return fInsContrast;
    }

    public float getRealInsContrast() {
        return fInsContrast;
    }

    /**
     * Behaves like setInsHighlight, with the Contrast key.
     */
    public void setInsContrast(float fInsContrast) {
        this.fInsContrast = fInsContrast;
        isAdjustParamChange = true;
        isAdjustParam = true;
        if (VideoEditorConfig.isEnableVCode()) {
            adjust_param.put("isAdjustParam", String.valueOf(isAdjustParamChange));
            adjust_param.put("adjustparam_Contrast", String.valueOf(fInsContrast));
            Tracker.onSingleEvent(new EventTracker().createSingleEvent(10012, adjust_param));
        }
    }

    public float getInsSaturation() {
        if (noFInsSaturation)
            return 0;
        return fInsSaturation;
    }

    public float getRealInsSaturation() {
        return fInsSaturation;
    }

    /**
     * Behaves like setInsHighlight, with the Saturation key.
     */
    public void setInsSaturation(float fInsSaturation) {
        this.fInsSaturation = fInsSaturation;
        isAdjustParamChange = true;
        isAdjustParam = true;
        if (VideoEditorConfig.isEnableVCode()) {
            adjust_param.put("isAdjustParam", String.valueOf(isAdjustParamChange));
            adjust_param.put("adjustparam_Saturation", String.valueOf(fInsSaturation));
            Tracker.onSingleEvent(new EventTracker().createSingleEvent(10012, adjust_param));
        }
    }

    public float getInsVibrance() {
        if (noFInsVibrance)
            return 0;
        return fInsVibrance;
    }

    public float getRealInsVibrance() {
        return fInsVibrance;
    }

    /**
     * Behaves like setInsHighlight, with the Vibrance key.
     */
    public void setInsVibrance(float fInsVibrance) {
        this.fInsVibrance = fInsVibrance;
        isAdjustParamChange = true;
        isAdjustParam = true;
        if (VideoEditorConfig.isEnableVCode()) {
            adjust_param.put("isAdjustParam", String.valueOf(isAdjustParamChange));
            adjust_param.put("adjustparam_Vibrance", String.valueOf(fInsVibrance));
            Tracker.onSingleEvent(new EventTracker().createSingleEvent(10012, adjust_param));
        }
    }

    public float getInsExposure() {
        if (noFInsExposure)
            return 0;
        return fInsExposure;
    }

    public float getRealInsExposure() {
        return fInsExposure;
    }

    /**
     * Behaves like setInsHighlight, with the Exposure key.
     */
    public void setInsExposure(float fInsExposure) {
        this.fInsExposure = fInsExposure;
        isAdjustParamChange = true;
        isAdjustParam = true;
        if (VideoEditorConfig.isEnableVCode()) {
            adjust_param.put("isAdjustParam", String.valueOf(isAdjustParamChange));
            adjust_param.put("adjustparam_Exposure", String.valueOf(fInsExposure));
            Tracker.onSingleEvent(new EventTracker().createSingleEvent(10012, adjust_param));
        }
    }

    public float getInsSharpen() {
        if (noFInsSharpen)
            return 0;
        return fInsSharpen;
    }

    public float getRealInsSharpen() {
        return fInsSharpen;
    }

    /**
     * Behaves like setInsHighlight, with the Sharpen key.
     */
    public void setInsSharpen(float fInsSharpen) {
        this.fInsSharpen = fInsSharpen;
        isAdjustParamChange = true;
        isAdjustParam = true;
        if (VideoEditorConfig.isEnableVCode()) {
            adjust_param.put("isAdjustParam", String.valueOf(isAdjustParamChange));
            adjust_param.put("adjustparam_Sharpen", String.valueOf(fInsSharpen));
            Tracker.onSingleEvent(new EventTracker().createSingleEvent(10012, adjust_param));
        }
    }

    public float getInsFading() {
        if (noFInsFading)
            return 0;
        return fInsFading;
    }

    public float getRealInsFading() {
        return fInsFading;
    }

    /**
     * Behaves like setInsHighlight, with the Fading key.
     */
    public void setInsFading(float fInsFading) {
        this.fInsFading = fInsFading;
        isAdjustParamChange = true;
        isAdjustParam = true;
        if (VideoEditorConfig.isEnableVCode()) {
            adjust_param.put("isAdjustParam", String.valueOf(isAdjustParamChange));
            adjust_param.put("adjustparam_Fading", String.valueOf(fInsFading));
            Tracker.onSingleEvent(new EventTracker().createSingleEvent(10012, adjust_param));
        }
    }

    public float getInsDarkCorner() {
        if (noFInsDarkCorner)
            return 0;
        return fInsDarkCorner;
    }

    public float getRealInsDarkCorner() {
        return fInsDarkCorner;
    }

    /**
     * Behaves like setInsHighlight, with the DarkCorner key.
     */
    public void setInsDarkCorner(float fInsDarkCorner) {
        this.fInsDarkCorner = fInsDarkCorner;
        isAdjustParamChange = true;
        isAdjustParam = true;
        if (VideoEditorConfig.isEnableVCode()) {
            adjust_param.put("isAdjustParam", String.valueOf(isAdjustParamChange));
            adjust_param.put("adjustparam_DarkCorner", String.valueOf(fInsDarkCorner));
            Tracker.onSingleEvent(new EventTracker().createSingleEvent(10012, adjust_param));
        }
    }

    public float getInsGrain() {
        if (noFInsGrain)
            return 0;
        return fInsGrain;
    }

    public float getRealInsGrain() {
        return fInsGrain;
    }

    /**
     * Behaves like setInsHighlight, with the Grain key.
     */
    public void setInsGrain(float fInsGrain) {
        this.fInsGrain = fInsGrain;
        isAdjustParamChange = true;
        isAdjustParam = true;
        if (VideoEditorConfig.isEnableVCode()) {
            adjust_param.put("isAdjustParam", String.valueOf(isAdjustParamChange));
            adjust_param.put("adjustparam_Grain", String.valueOf(fInsGrain));
            Tracker.onSingleEvent(new EventTracker().createSingleEvent(10012, adjust_param));
        }
    }

    public float getInsAmbiance() {
        if (noFInsAmbiance)
            return 0;
        return fInsAmbiance;
    }

    public float getRealInsAmbiance() {
        return fInsAmbiance;
    }

    /**
     * Raises the adjustment flags only; nothing goes to Tracker.
     */
    public void setInsAmbiance(float fInsAmbiance) {
        this.fInsAmbiance = fInsAmbiance;
        isAdjustParamChange = true;
        isAdjustParam = true;
    }

    public float getInsLightSensation() {
        if (noFInsLightSensation)
            return 0;
        return fInsLightSensation;
    }

    public float getRealInsLightSensation() {
        return fInsLightSensation;
    }

    /**
     * Raises the adjustment flags only; nothing goes to Tracker.
     */
    public void setInsLightSensation(float fInsLightSensation) {
        this.fInsLightSensation = fInsLightSensation;
        isAdjustParamChange = true;
        isAdjustParam = true;
    }

    /**
     * True after any adjustment setter, until setAdjustParam(false) or setAdjustParam(x, y)
     * changes it.
     */
    public boolean isAdjustParam() {
        return isAdjustParam;
    }

    public boolean isAdjustParamChange() {
        return isAdjustParamChange;
    }

    /**
     * Whether a colour-balance effect is set; setting a null param turns it off.
     */
    public boolean isColorBalanceParam() {
        return mColorBalanceParam != null;
    }

    /**
     * Whether a hue-saturation effect is set; setting a null param turns it off.
     */
    public boolean isHueSaturationParam() {
        return mHueSaturationParam != null;
    }

    /**
     * Callers clear the flag with false once the adjustment values have been applied.
     */
    public void setAdjustParamChange(boolean adjustParamChange) {
        isAdjustParamChange = adjustParamChange;
    }

    public boolean isBeautyParam() {
        return isBeautyParam;
    }

    public boolean isPerspectiveParam() {
        return isPerspectiveParam;
    }

    /**
     * Combines all seven change flags. A single edit in any group, including a mute toggle or a
     * null colour-balance param, makes this true until that group's flag is cleared.
     */
    public boolean isParamChange() {
        return isBeautyParamChange() || isPerspectiveParamChange() || isAdjustParamChange()
                || isColorBalanceParamChange() || isHueSaturationParamChange() || isBitEffectParamChange()
                || isLiteBitEffectParamChange();
    }

    public ImageProcessRenderEngine.ColorBalanceParam getColorBalanceParam() {
        return mColorBalanceParam;
    }

    /**
     * Passing null turns the effect off and still raises the change flag, so the removal is picked
     * up as a change.
     */
    public void setColorBalanceParam(ImageProcessRenderEngine.ColorBalanceParam param) {
        this.mColorBalanceParam = param;
        isColorBalanceParamChange = true;
    }

    /**
     * This is the only way to clear the colour-balance change flag, whose getter is private and is
     * used only by isParamChange.
     */
    public void setColorBalanceParamChange(boolean isChange) {
        isColorBalanceParamChange = isChange;
    }

    private boolean isColorBalanceParamChange() {
        return isColorBalanceParamChange;
    }

    public ImageProcessRenderEngine.HueSaturationParam getHueSaturationParam() {
        return mHueSaturationParam;
    }

    /**
     * Works like setColorBalanceParam: null turns the effect off and the change flag is raised
     * either way.
     */
    public void setHueSaturationParam(ImageProcessRenderEngine.HueSaturationParam param) {
        this.mHueSaturationParam = param;
        isHueSaturationParamChange = true;
    }

    /**
     * This is the only way to clear the hue-saturation change flag.
     */
    public void setHueSaturationParamChange(boolean isChange) {
        isHueSaturationParamChange = isChange;
    }

    private boolean isHueSaturationParamChange() {
        return isHueSaturationParamChange;
    }

    public BitEffectParameters getBitEffectParam() {
        return mBitParams;
    }

    /**
     * Raises the change flag even when bitParams is null or default-valued, so clearing the effect
     * also counts as a change.
     */
    public void setBitEffectParam(BitEffectParameters bitParams) {
        isBitEffectParamChanged = true;
        this.mBitParams = bitParams;
    }

    /**
     * Both null and default-valued params count as inactive, so a param left at its defaults
     * applies no effect.
     */
    public boolean isBitEffectParam() {
        return mBitParams != null && !mBitParams.isDefaultValue();
    }

    public BitEffectParameters getLiteBitEffectParam() {
        return mLiteBitParams;
    }

    /**
     * Follows the same rules as setBitEffectParam, for the lite slot.
     */
    public void setLiteBitEffectParam(BitEffectParameters bitParams) {
        isLiteBitEffectParamChanged = true;
        this.mLiteBitParams = bitParams;
    }

    public boolean isLiteBitEffectParam() {
        return mLiteBitParams != null && !mLiteBitParams.isDefaultValue();
    }

    /**
     * Callers reset the bit-effect change flag here after applying the effect.
     */
    public void setBitParamChange(boolean isChange) {
        isBitEffectParamChanged = isChange;
    }

    public boolean isBitEffectParamChange() {
        return isBitEffectParamChanged;
    }

    public void setLiteBitParamChange(boolean isChange) {
        isLiteBitEffectParamChanged = isChange;
    }

    public boolean isLiteBitEffectParamChange() {
        return isLiteBitEffectParamChanged;
    }

    /**
     * Passing false zeroes the beauty values and clears their mute flags. Passing true only marks
     * the group in use. Neither case touches the change flag.
     */
    public void setBeautyParam(boolean isBeautyParam) {
        this.isBeautyParam = isBeautyParam;
        if (!isBeautyParam) {
            resetBeautyParam();
        }
    }

    /**
     * Passing false resets all fifteen adjustment values and mutes. The change flag is left as it
     * is.
     */
    public void setAdjustParam(boolean isAdjustParam) {
        this.isAdjustParam = isAdjustParam;
        if (!isAdjustParam) {
            resetAdjustParam();
        }
    }

    /**
     * Passing false resets both perspective values and their mutes. The change flag is left as it
     * is.
     */
    public void setPerspectiveParam(boolean isPerspectiveParam) {
        this.isPerspectiveParam = isPerspectiveParam;
        if (!isPerspectiveParam) {
            resetPerspectiveParam();
        }
    }

    /**
     * Empties the path, bitmap, intensity and annex maps but keeps mEffectUpdateSet. Bitmaps
     * dropped here are only released from the map, not recycled.
     */
    public void clearMovieEffect() {
        mEffectPathMap.clear();
        mEffectBitmapMap.clear();
        mEffectIntensityMap.clear();
        mEffectAnnexMap.clear();
    }
    /**
     * Merges with putAll, so keys already present are replaced and the others are kept; a null map
     * throws NullPointerException.
     */
    public void setEffectPath(HashMap<Integer, String> effectPath) {
        mEffectPathMap.putAll(effectPath);
    }

    /**
     * Merges bitmaps the same way. The map keeps the references, and getEffectTextureId never
     * recycles them.
     */
    public void setEffectBitmap(HashMap<Integer, Bitmap> effectBitmap) {
        mEffectBitmapMap.putAll(effectBitmap);
    }

    /**
     * Logs and stores the raw int, replacing any earlier value for the type. For example, 75 later
     * reads back as 0.75.
     */
    public void setEffectIntensity(int type, int value) {
        Logger.i(TAG, "type " + type + " value " + value);
        mEffectIntensityMap.put(type, value);
    }

    public void setEffectAnnexMap(HashMap<Integer, Integer> effectAnnex) {
        mEffectAnnexMap.putAll(effectAnnex);
    }

    /**
     * Adds to the existing set; it never replaces it.
     */
    public void setEffectUpdateSet(HashSet<Integer> updateSet) {
        mEffectUpdateSet.addAll(updateSet);
    }

    public void clearEffectUpdateSet() {
        mEffectUpdateSet.clear();
    }

    /**
     * Resolves a relative entry against the base directory. For example, dir "/data/fx" and entry
     * "a.png" give "/data/fx/a.png". A type with no entry gives null.
     */
    public String getEffectPath(int type) {
        if (mEffectPathMap.containsKey(type)) {
            return mBasicDataDir + "/" + mEffectPathMap.get(type);
        } else {
            return null;
        }
    }

    public Bitmap getEffectBitmap(int type) {
        if (mEffectBitmapMap.containsKey(type)) {
            return mEffectBitmapMap.get(type);
        } else {
            return null;
        }

    }

    /**
     * The cast applies before dividing, so 75 becomes 0.75f. Integer division would give 0. A type
     * with no entry reads as 0.0f.
     */
    public float getEffectIntensity(int type) {
        if (mEffectIntensityMap.containsKey(type)) {
            return (float) mEffectIntensityMap.get(type) / 100;
        } else {
            return 0.0f;
        }
    }

    /**
     * True only for types added through setEffectUpdateSet since the last clearEffectUpdateSet.
     */
    public boolean isUpdateEffect(int type) {
        return mEffectUpdateSet.contains(type);
    }

    /**
     * Reports the mute flag itself, whatever value is stored.
     */
    public boolean isNoSmoothSkin() {
        return noSmoothSkin;
    }

    public boolean isNoWhiten() {
        return noWhiten;
    }

    public boolean isNoThinFace() {
        return noThinFace;
    }

    public boolean isNoCutFace() {
        return noCutFace;
    }

    public boolean isNoBigEye() {
        return noBigEye;
    }

    public boolean isNoThinNose() {
        return noThinNose;
    }

    public boolean isNoVerValue() {
        return noVerValue;
    }

    public boolean isNoHorValue() {
        return noHorValue;
    }

    public boolean isNoFInsHighlight() {
        return noFInsHighlight;
    }

    public boolean isNoFInsShadow() {
        return noFInsShadow;
    }

    public boolean isNoFInsTemperature() {
        return noFInsTemperature;
    }

    public boolean isNoFInsTint() {
        return noFInsTint;
    }

    public boolean isNoFInsBright() {
        return noFInsBright;
    }

    public boolean isNoFInsContrast() {
        return noFInsContrast;
    }

    public boolean isNoFInsSaturation() {
        return noFInsSaturation;
    }

    public boolean isNoFInsVibrance() {
        return noFInsVibrance;
    }

    public boolean isNoFInsExposure() {
        return noFInsExposure;
    }

    public boolean isNoFInsSharpen() {
        return noFInsSharpen;
    }

    public boolean isNoFInsFading() {
        return noFInsFading;
    }

    public boolean isNoFInsDarkCorner() {
        return noFInsDarkCorner;
    }

    public boolean isNoFInsGrain() {
        return noFInsGrain;
    }

    public boolean isNoFInsAmbiance() {
        return noFInsAmbiance;
    }

    public boolean isNoFInsLightSensation() {
        return noFInsLightSensation;
    }

    /**
     * Every mute setter from here on raises isBeautyParamChange, including the perspective and
     * adjustment ones, so isParamChange turns true either way.
     */
    public void setNoSmoothSkin(boolean noSmoothSkin) {
        this.noSmoothSkin = noSmoothSkin;
        isBeautyParamChange = true;
    }

    public void setNoWhiten(boolean noWhiten) {
        this.noWhiten = noWhiten;
        isBeautyParamChange = true;
    }

    public void setNoThinFace(boolean noThinFace) {
        this.noThinFace = noThinFace;
        isBeautyParamChange = true;
    }

    public void setNoCutFace(boolean noCutFace) {
        this.noCutFace = noCutFace;
        isBeautyParamChange = true;
    }

    public void setNoBigEye(boolean noBigEye) {
        this.noBigEye = noBigEye;
        isBeautyParamChange = true;
    }

    public void setNoThinNose(boolean noThinNose) {
        this.noThinNose = noThinNose;
        isBeautyParamChange = true;
    }

    /**
     * A perspective mute, but it raises the beauty change flag, not the perspective one.
     */
    public void setNoVerValue(boolean noVerValue) {
        this.noVerValue = noVerValue;
        isBeautyParamChange = true;
    }

    public void setNoHorValue(boolean noHorValue) {
        this.noHorValue = noHorValue;
        isBeautyParamChange = true;
    }

    /**
     * An adjustment mute, but it raises the beauty change flag, not the adjustment one.
     */
    public void setNoFInsHighlight(boolean noFInsHighlight) {
        this.noFInsHighlight = noFInsHighlight;
        isBeautyParamChange = true;
    }

    public void setNoFInsShadow(boolean noFInsShadow) {
        this.noFInsShadow = noFInsShadow;
        isBeautyParamChange = true;
    }

    public void setNoFInsTemperature(boolean noFInsTemperature) {
        this.noFInsTemperature = noFInsTemperature;
        isBeautyParamChange = true;
    }

    public void setNoFInsTint(boolean noFInsTint) {
        this.noFInsTint = noFInsTint;
        isBeautyParamChange = true;
    }

    public void setNoFInsBright(boolean noFInsBright) {
        this.noFInsBright = noFInsBright;
        isBeautyParamChange = true;
    }

    public void setNoFInsContrast(boolean noFInsContrast) {
        this.noFInsContrast = noFInsContrast;
        isBeautyParamChange = true;
    }

    public void setNoFInsSaturation(boolean noFInsSaturation) {
        this.noFInsSaturation = noFInsSaturation;
        isBeautyParamChange = true;
    }

    public void setNoFInsVibrance(boolean noFInsVibrance) {
        this.noFInsVibrance = noFInsVibrance;
        isBeautyParamChange = true;
    }

    public void setNoFInsExposure(boolean noFInsExposure) {
        this.noFInsExposure = noFInsExposure;
        isBeautyParamChange = true;
    }

    public void setNoFInsSharpen(boolean noFInsSharpen) {
        this.noFInsSharpen = noFInsSharpen;
        isBeautyParamChange = true;
    }

    public void setNoFInsFading(boolean noFInsFading) {
        this.noFInsFading = noFInsFading;
        isBeautyParamChange = true;
    }

    public void setNoFInsDarkCorner(boolean noFInsDarkCorner) {
        this.noFInsDarkCorner = noFInsDarkCorner;
        isBeautyParamChange = true;
    }

    public void setNoFInsGrain(boolean noFInsGrain) {
        this.noFInsGrain = noFInsGrain;
        isBeautyParamChange = true;
    }

    public void setNoFInsAmbiance(boolean noFInsAmbiance) {
        this.noFInsAmbiance = noFInsAmbiance;
        isBeautyParamChange = true;
    }

    public void setNoFInsLightSensation(boolean noFInsLightSensation) {
        this.noFInsLightSensation = noFInsLightSensation;
        isBeautyParamChange = true;
    }

    /**
     * Zeroes the six face values and clears their mutes. The in-use and change flags are left as
     * they are.
     */
    public void resetBeautyParam() {
        smoothSkin = 0;
        whiten = 0;
        thinFace = 0;
        cutFace = 0;
        bigEye = 0;
        thinNose = 0;

        noSmoothSkin = false;
        noWhiten = false;
        noThinFace = false;
        noCutFace = false;
        noBigEye = false;
        noThinNose = false;
    }

    /**
     * Zeroes all fifteen adjustment floats and clears their mutes. The flags are not touched.
     */
    public void resetAdjustParam() {
        fInsHighlight = 0;
        fInsShadow = 0;
        fInsTemperature = 0;
        fInsTint = 0;
        fInsBright = 0;
        fInsContrast = 0;
        fInsSaturation = 0;
        fInsVibrance = 0;
        fInsExposure = 0;
        fInsSharpen = 0;
        fInsFading = 0;
        fInsDarkCorner = 0;
        fInsGrain = 0;
        fInsAmbiance = 0;
        fInsLightSensation = 0;

        noFInsHighlight = false;
        noFInsShadow = false;
        noFInsTemperature = false;
        noFInsTint = false;
        noFInsBright = false;
        noFInsContrast = false;
        noFInsSaturation = false;
        noFInsVibrance = false;
        noFInsExposure = false;
        noFInsSharpen = false;
        noFInsFading = false;
        noFInsDarkCorner = false;
        noFInsGrain = false;
        noFInsAmbiance = false;
        noFInsLightSensation = false;
    }

    /**
     * Zeroes both perspective floats and clears their mutes.
     */
    public void resetPerspectiveParam() {
        verValue = 0;
        horValue = 0;
        noVerValue = false;
        noHorValue = false;
    }

    /**
     * This overloads Object.equals rather than overriding it, so HashMap, HashSet and similar
     * collections never call it. A null argument throws. Bit-effect params and effect maps are not
     * compared.
     */
    public boolean equals(BeautyParameters parameters) {
        return equalsBeautyParam(parameters) && equalsPerspectiveParam(parameters) && equalsAdjustParam(parameters)
                && equalsCbParam(parameters.getColorBalanceParam()) && equalsHsParam(parameters.getHueSaturationParam());
    }

    /**
     * Compares this object's raw fields with the argument's muted getters, so the result can
     * differ when the two are swapped. For example, if this.smoothSkin is 0 and the other stores
     * 40 muted, the result is true.
     */
    public boolean equalsBeautyParam(BeautyParameters parameters) {
        return this.smoothSkin == parameters.getSmoothSkin()
                && this.whiten == parameters.getWhiten()
                && this.thinFace == parameters.getThinFace()
                && this.cutFace == parameters.getCutFace()
                && this.bigEye == parameters.getBigEye()
                && this.thinNose == parameters.getThinNose();
    }

    /**
     * Uses float ==, so NaN never matches and 0.0f matches -0.0f. The argument's mutes apply, as
     * in equalsBeautyParam.
     */
    public boolean equalsPerspectiveParam(BeautyParameters parameters) {
        return (this.horValue == parameters.getHorValue())
                && (this.verValue == parameters.getVerValue());
    }

    /**
     * Compares the raw fields with the argument's muted getters, field by field, using float ==.
     */
    public boolean equalsAdjustParam(BeautyParameters parameters) {
        return this.fInsHighlight == parameters.getInsHighlight()
                && this.fInsShadow == parameters.getInsShadow()
                && this.fInsTemperature == parameters.getInsTemperature()
                && this.fInsTint == parameters.getInsTint()
                && this.fInsBright == parameters.getInsBright()
                && this.fInsContrast == parameters.getInsContrast()
                && this.fInsSaturation == parameters.getInsSaturation()
                && this.fInsVibrance == parameters.getInsVibrance()
                && this.fInsExposure == parameters.getInsExposure()
                && this.fInsSharpen == parameters.getInsSharpen()
                && this.fInsFading == parameters.getInsFading()
                && this.fInsDarkCorner == parameters.getInsDarkCorner()
                && this.fInsGrain == parameters.getInsGrain()
                && this.fInsAmbiance == parameters.getInsAmbiance()
                && this.fInsLightSensation == parameters.getInsLightSensation();
    }

    public boolean equalsCbParam(ImageProcessRenderEngine.ColorBalanceParam parameters) {
        // Covers both-null and cases where equals reports the two as equal, such as the same
        // instance.
        if (Objects.equals(parameters, mColorBalanceParam)) {
            return true;
        }

        // If either side is null by this point, the other is not, so the result is false.
        // Otherwise all nine channel values must match exactly.
        if (parameters != null && mColorBalanceParam != null
                && mColorBalanceParam.lowR == parameters.lowR
                && mColorBalanceParam.lowG == parameters.lowG
                && mColorBalanceParam.lowB == parameters.lowB
                && mColorBalanceParam.midR == parameters.midR
                && mColorBalanceParam.midG == parameters.midG
                && mColorBalanceParam.midB == parameters.midB
                && mColorBalanceParam.highR == parameters.highR
                && mColorBalanceParam.highG == parameters.highG
                && mColorBalanceParam.highB == parameters.highB) {
            return true;
        }

        return false;
    }

    public boolean equalsHsParam(ImageProcessRenderEngine.HueSaturationParam parameters) {
        // Both null, or equal by equals as with the same instance, counts as equal before any
        // entry is checked.
        if (Objects.equals(parameters, mHueSaturationParam)) {
            return true;
        }

        if (parameters != null && mHueSaturationParam != null) {
            // Walks the argument's entry count and indexes this param's array with it, so this
            // array must be at least as long. The first mismatch in sat, hue or val returns false.
            for (int i = 0; i < parameters.mHsvParam.length; i++) {
                if (parameters.mHsvParam[i].sat != mHueSaturationParam.mHsvParam[i].sat) {
                    return false;
                } else if (parameters.mHsvParam[i].hue != mHueSaturationParam.mHsvParam[i].hue) {
                    return false;
                } else if (parameters.mHsvParam[i].val != mHueSaturationParam.mHsvParam[i].val) {
                    return false;
                }
            }

            return true;
        }

        return false;
    }

    /**
     * Looks only at the paths stored for types 6 and 7, not at intensities.
     */
    public int getSkinProtectedLutType() {
        String front = mEffectPathMap.get(6);
        String back = mEffectPathMap.get(7);
        if (Logger.getIsDebug()) {
            Logger.d(TAG, "getSkinProtectedLutType front " + front + " back " + back);
        }
        // Returns 1 when both end in ".png" and 3 when both end in "_cube". Returns -1 when either
        // path is missing or empty or when the two suffixes differ: for example, "a.png" with
        // "b_cube" gives -1.
        int lutType = -1;
        if (!TextUtils.isEmpty(front) && !TextUtils.isEmpty(back)) {
            if (front.endsWith(".png") && back.endsWith(".png")) {
                lutType = 1;
            } else if (front.endsWith("_cube") && back.endsWith("_cube")) {
                lutType = 3;
            }
        }
        return lutType;
    }

    public boolean isSkinProtectedLutParam() {
        int type6 = 6;
        int type7 = 7;
        // A path entry for type 6 or 7 counts only with an intensity entry for the same type.
        // A missing intensity counts as off. Either type alone with an intensity above 0 is
        // enough for true.
        return (mEffectPathMap.containsKey(type6) && mEffectIntensityMap.containsKey(type6)
                && mEffectIntensityMap.get(type6) > 0)
                || (mEffectPathMap.containsKey(type7) && mEffectIntensityMap.containsKey(type7)
                && mEffectIntensityMap.get(type7) > 0);
    }

    /**
     * Unlike isSkinProtectedLutParam, this needs no path entry; an intensity above 0 for type 8, 9
     * or 10 is enough.
     */
    public boolean isOldMovieParam() {
        int type8 = 8;
        int type9 = 9;
        int type10 = 10;
        return (mEffectIntensityMap.containsKey(type8) && mEffectIntensityMap.get(type8) > 0)
                || (mEffectIntensityMap.containsKey(type9) && mEffectIntensityMap.get(type9) > 0)
                || (mEffectIntensityMap.containsKey(type10) && mEffectIntensityMap.get(type10) > 0);
    }

    /**
     * True only when type 11 has an intensity entry above 0.
     */
    public boolean isBlackMistParam() {
        int type = 11;
        return mEffectIntensityMap.containsKey(type) && mEffectIntensityMap.get(type) > 0;
    }

    /**
     * Reads a raw float LUT file for the type and builds a 3D texture from it, with the cube size
     * taken from mEffectAnnexMap.
     */
    public int[] getEffectCubeSizeAndTextureId(int type) {
        int[] cubeTextureIdAndSize = new int[2];
        String cubePath = getEffectPath(type);
        int cubeSize = 0;
        if (mEffectAnnexMap.containsKey(type)) {
            cubeSize = mEffectAnnexMap.get(type);
        }
        Logger.i(TAG, "cube path is " + cubePath + " size " + cubeSize);
        // This early exit returns {0, 0}. A caught exception also leaves the array at {0, 0}, or
        // partly filled if it came after a slot was written.
        if (TextUtils.isEmpty(cubePath) || cubeSize <= 0) {
            return cubeTextureIdAndSize;
        }

        FileInputStream fis = null;
        FileChannel channel = null;
        try {
            fis = new FileInputStream(cubePath);
            channel = fis.getChannel();
            // Sizes the buffer to the whole file in one allocation, which relies on the file
            // fitting in an int-sized heap buffer.
            ByteBuffer buffer = ByteBuffer.allocate((int) channel.size());
            channel.read(buffer);
            FloatBuffer lutBuffer = GlUtil.byteBufferToFloatBuffer(buffer);
            Pair<Integer, Integer> value = GlUtil.generate3DLutTextureID(
                    new Pair<FloatBuffer, Integer>(lutBuffer, cubeSize));
            // Slot 0 takes the pair's second element and slot 1 its first, in that order.
            cubeTextureIdAndSize[0] = value.second;
            cubeTextureIdAndSize[1] = value.first;
        } catch (Exception e) {
            // Errors are logged and swallowed, so callers see only the zero-filled result.
            Logger.e(TAG, "getEffectCubeSizeAndTextureId exception " + e);
        } finally {
            // The channel and the stream are closed in separate try blocks, so a failure closing
            // one does not skip the other.
            if (null != channel) {
                try {
                    channel.close();
                } catch (Exception e) {
                    Logger.e(TAG, "channel.close exception " + e);
                }
            }
            if (null != fis) {
                try {
                    fis.close();
                } catch (Exception e) {
                    Logger.e(TAG, "fis.close exception " + e);
                }
            }
        }

        return cubeTextureIdAndSize;
    }

    /**
     * Returns a texture id for the type, preferring a caller-supplied bitmap over a file path.
     * Nothing here caches the id, so each call goes through GlUtil.initTexture again.
     */
    public int getEffectTextureId(int type) {

        // A bitmap from the map is uploaded as is and stays owned by the map; it is not recycled
        // here.
        if (mEffectBitmapMap.containsKey(type)) {
            Bitmap bitmap = mEffectBitmapMap.get(type);
            if (bitmap != null) {
                return GlUtil.initTexture(bitmap);
            }
        }
        // getEffectPath is non-null whenever the key exists, so any type with a path entry reaches
        // the decode step.
        if (mEffectPathMap.containsKey(type)) {
            String path = getEffectPath(type);
            if (path != null) {

                Bitmap bitmap = FileUtil.loadBitmap(path);
                int textureId = GlUtil.initTexture(bitmap);
                // Only the bitmap decoded here is recycled, right after upload, since nothing else
                // holds it.
                bitmap.recycle();
                return textureId;
            }
        }

        // -1 means the type has neither a bitmap nor a path entry.
        return -1;
    }

    /**
     * Null or empty input leaves the earlier directory in place.
     */
    public void setBasicDataDir(String basicDataDir) {
        if (!TextUtils.isEmpty(basicDataDir)) {
            mBasicDataDir = basicDataDir;
        }
    }

    /**
     * @param beautyResetEnable 是否开启美颜参数重置，true为开启，false为不开启
     */
    public void setBeautyParam(boolean beautyParam, boolean beautyResetEnable) {
        this.isBeautyParam = beautyParam;
        // The reset depends only on the second argument, so setBeautyParam(true, true) marks the
        // group in use and zeroes its values. This differs from the single-argument overload.
        if (beautyResetEnable) {
            resetBeautyParam();
        }
    }

    /**
     * @param perspectiveResetEnable 是否开启透视参数重置，true为开启，false为不开启
     */
    public void setPerspectiveParam(boolean perspectiveParam, boolean perspectiveResetEnable) {
        this.isPerspectiveParam = perspectiveParam;
        // The reset depends only on the second argument, independent of the in-use flag being set.
        if (perspectiveResetEnable) {
            resetPerspectiveParam();
        }
    }

    /**
     * @param adjustResetEnable 是否开启调节参数重置，true为开启，false为不开启
     */
    public void setAdjustParam(boolean adjustParam, boolean adjustResetEnable) {
        this.isAdjustParam = adjustParam;
        // The reset depends only on the second argument, as in the other two-argument overloads.
        if (adjustResetEnable) {
            resetAdjustParam();
        }
    }

    /**
     * Builds a new instance field by field instead of calling super.clone. The effect maps, update
     * set, base directory, analytics maps and the two bit-effect change flags are not copied, so
     * the clone starts with those empty, false or at their defaults.
     */
    @Override
    public BeautyParameters clone() {
        BeautyParameters clone = new BeautyParameters();
        clone.smoothSkin = this.smoothSkin;
        clone.whiten = this.whiten;
        clone.thinFace = this.thinFace;
        clone.cutFace = this.cutFace;
        clone.bigEye = this.bigEye;
        clone.thinNose = this.thinNose;
        clone.isBeautyParam = this.isBeautyParam;
        clone.isBeautyParamChange = this.isBeautyParamChange;
        clone.verValue = this.verValue;
        clone.horValue = this.horValue;
        clone.isPerspectiveParam = this.isPerspectiveParam;
        clone.isPerspectiveParamChange = this.isPerspectiveParamChange;
        clone.fInsHighlight = this.fInsHighlight;
        clone.fInsShadow = this.fInsShadow;
        clone.fInsTemperature = this.fInsTemperature;
        clone.fInsTint = this.fInsTint;
        clone.fInsBright = this.fInsBright;
        clone.fInsContrast = this.fInsContrast;
        clone.fInsSaturation = this.fInsSaturation;
        clone.fInsVibrance = this.fInsVibrance;
        clone.fInsExposure = this.fInsExposure;
        clone.fInsSharpen = this.fInsSharpen;
        clone.fInsFading = this.fInsFading;
        clone.fInsDarkCorner = this.fInsDarkCorner;
        clone.fInsGrain = this.fInsGrain;
        clone.fInsAmbiance = this.fInsAmbiance;
        clone.fInsLightSensation = this.fInsLightSensation;
        clone.isAdjustParam = this.isAdjustParam;
        clone.isAdjustParamChange = this.isAdjustParamChange;
        clone.noSmoothSkin = this.noSmoothSkin;
        clone.noWhiten = this.noWhiten;
        clone.noThinFace = this.noThinFace;
        clone.noCutFace = this.noCutFace;
        clone.noBigEye = this.noBigEye;
        clone.noThinNose = this.noThinNose;
        clone.noVerValue = this.noVerValue;
        clone.noHorValue = this.noHorValue;
        clone.noFInsHighlight = this.noFInsHighlight;
        clone.noFInsShadow = this.noFInsShadow;
        clone.noFInsTemperature = this.noFInsTemperature;
        clone.noFInsTint = this.noFInsTint;
        clone.noFInsBright = this.noFInsBright;
        clone.noFInsContrast = this.noFInsContrast;
        clone.noFInsSaturation = this.noFInsSaturation;
        clone.noFInsVibrance = this.noFInsVibrance;
        clone.noFInsExposure = this.noFInsExposure;
        clone.noFInsSharpen = this.noFInsSharpen;
        clone.noFInsFading = this.noFInsFading;
        clone.noFInsDarkCorner = this.noFInsDarkCorner;
        clone.noFInsGrain = this.noFInsGrain;
        clone.noFInsAmbiance = this.noFInsAmbiance;
        clone.noFInsLightSensation = this.noFInsLightSensation;
        // The colour-balance param is deep-copied so that edits to one object do not reach the
        // other. Its change flag is copied only when the param exists; otherwise the clone's flag
        // stays false.
        if (mColorBalanceParam != null) {
            clone.mColorBalanceParam = cloneCbParam(getColorBalanceParam());
            clone.isColorBalanceParamChange = this.isColorBalanceParamChange;
        }
        // Hue-saturation follows the same rule: a deep copy, and the change flag is copied only
        // when the param is non-null.
        if (mHueSaturationParam != null) {
            clone.mHueSaturationParam = cloneHsParam(getHueSaturationParam());
            clone.isHueSaturationParamChange = this.isHueSaturationParamChange;
        }

        // Relies on BitEffectParameters.clone for the copy depth.
        if (mBitParams != null) {
            clone.mBitParams = mBitParams.clone();
        }

        if (mLiteBitParams != null) {
            clone.mLiteBitParams = mLiteBitParams.clone();
        }

        return clone;
    }

    /**
     * Prints the raw stored values next to each mute flag, so a muted value still shows its real
     * number.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("BeautyParameters ");
        builder.append(" smoothSkin: ").append(smoothSkin).append(" noSmoothSkin: ").append(noSmoothSkin)
                .append(" whiten: ").append(whiten).append(" noWhiten: ").append(noWhiten)
                .append(" thinFace: ").append(thinFace).append(" noThinFace: ").append(noThinFace)
                .append(" cutFace: ").append(cutFace).append(" noCutFace: ").append(noCutFace)
                .append(" bigEye: ").append(bigEye).append(" noBigEye: ").append(noBigEye)
                .append(" thinNose: ").append(thinNose).append(" noThinNose: ").append(noThinNose)
                .append(" horValue: ").append(horValue).append(" noHorValue: ").append(noHorValue)
                .append(" verValue: ").append(verValue).append(" noVerValue: ").append(noVerValue)
                .append(" fInsHighlight: ").append(fInsHighlight)
                .append(" noFInsHighlight: ").append(noFInsHighlight)
                .append(" fInsShadow: ").append(fInsShadow)
                .append(" noFInsShadow: ").append(noFInsShadow)
                .append(" fInsTemperature: ").append(fInsTemperature)
                .append(" noFInsTemperature: ").append(noFInsTemperature)
                .append(" fInsTint: ").append(fInsTint)
                .append(" noFInsTint: ").append(noFInsTint)
                .append(" fInsBright: ").append(fInsBright)
                .append(" noFInsBright: ").append(noFInsBright)
                .append(" fInsContrast: ").append(fInsContrast)
                .append(" noFInsContrast: ").append(noFInsContrast)
                .append(" fInsSaturation: ").append(fInsSaturation)
                .append(" noFInsSaturation: ").append(noFInsSaturation)
                .append(" fInsVibrance: ").append(fInsVibrance)
                .append(" noFInsVibrance: ").append(noFInsVibrance)
                .append(" fInsExposure: ").append(fInsExposure)
                .append(" noFInsExposure: ").append(noFInsExposure)
                .append(" fInsSharpen: ").append(fInsSharpen)
                .append(" noFInsSharpen: ").append(noFInsSharpen)
                .append(" fInsFading: ").append(fInsFading)
                .append(" noFInsFading: ").append(noFInsFading)
                .append(" fInsDarkCorner: ").append(fInsDarkCorner)
                .append(" noFInsDarkCorner: ").append(noFInsDarkCorner)
                .append(" fInsGrain: ").append(fInsGrain)
                .append(" noFInsGrain: ").append(noFInsGrain)
                .append(" fInsAmbiance: ").append(fInsAmbiance)
                .append(" noFInsAmbiance: ").append(noFInsAmbiance)
                .append(" fInsLightSensation: ").append(fInsLightSensation)
                .append(" noFInsLightSensation: ").append(noFInsLightSensation);

        // Including hashCode helps tell shared param instances apart across objects in logs.
        if (mColorBalanceParam != null) {
            builder.append("\n").append(
                    "mColorBalanceParam hashCode:" + mColorBalanceParam.hashCode() + "{");
            builder.append(" lowR:").append(mColorBalanceParam.lowR)
                    .append(" lowG:").append(mColorBalanceParam.lowG)
                    .append(" lowB:").append(mColorBalanceParam.lowB)
                    .append(" midR:").append(mColorBalanceParam.midR)
                    .append(" midG:").append(mColorBalanceParam.midG)
                    .append(" midB:").append(mColorBalanceParam.midB)
                    .append(" highR:").append(mColorBalanceParam.highR)
                    .append(" highG:").append(mColorBalanceParam.highG)
                    .append(" highB:").append(mColorBalanceParam.highB);
            builder.append("}");
        }

        if (mHueSaturationParam != null) {
            builder.append("\n")
                    .append("mHueSaturationParam hashCode:" + mHueSaturationParam.hashCode() + " ")
                    .append(hSToString(mHueSaturationParam));
        }

        if (mBitParams != null) {
            builder.append(" bitParam: ").append(mBitParams);
        }

        if (mLiteBitParams != null) {
            builder.append(" liteBitParams: ").append(mLiteBitParams);
        }

        return builder.toString();
    }
}
