/*
 * Per-clip colour adjustment settings: fifteen float sliders, an HslParam for hue, saturation and
 * lightness, and the adjustment type currently selected. equals, isChange, getDeepClone and the
 * Parcel methods each cover the fifteen floats and the HslParam. None of them covers the selected
 * type, so a copy or a parcel round trip gets Exposure. getDeepClone gives the clone its own
 * HslParam instance by writing the original to a Parcel and reading it back.
 */
package com.vivo.videoeditorsdk.editor.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.vivo.videoeditorsdk.editor.api.VMEditorUtils;

/**
 * 单片段调色属性对象
 */
public class ClipAdjustEffectParams implements Parcelable {
    /**
     * 调色属性
     */
    public enum AdjustEffectType {
        /***
         * 曝光
         */
        Exposure,
        /***
         * 亮度
         */
        Brightness,
        /***
         * 对比度
         */
        Contrast,
        /***
         * 高光
         */
        Highlight,
        /***
         * 阴影
         */
        Shadow,
        /***
         * 饱和度
         */
        Saturation,
        /***
         * 自然饱和度
         */
        NaturalSaturation,
        /***
         * 色温
         */
        Temperature,
        /***
         * 色调
         */
        Tone,
        /***
         * 锐化
         */
        Sharpness,
        /***
         * 褪色
         */
        Fade,
        /***
         * 暗角
         */
        DarkAngle,
        /***
         * 颗粒
         */
        Grain,
        /***
         * 环境增强
         */
        AmbianceEnhance,
        /***
         * 光感
         */
        LightSensation,
        /***
         * 色彩平衡
         */
        ColorBalance,
        /***
         * 局部调色
         */
        HueSaturationLight,
    }

    /***
     * 曝光
     */
    private float mExposure;
    /***
     * 亮度
     */
    private float mBrightness;
    /***
     * 对比度
     */
    private float mContrast;
    /***
     * 高光
     */
    private float mHighlight;
    /***
     * 阴影
     */
    private float mShadow;
    /***
     * 饱和度
     */
    private float mSaturation;
    /***
     * 自然饱和度
     */
    private float mNaturalSaturation;
    /***
     * 色温
     */
    private float mTemperature;
    /***
     * 色调
     */
    private float mTone;
    /***
     * 锐化
     */
    private float mSharpness;
    /***
     * 褪色
     */
    private float mFade;
    /***
     * 暗角
     */
    private float mDarkAngle;
    /***
     * 颗粒
     */
    private float mGrain;
    /***
     * 环境增强
     */
    private float mAmbianceEnhance;
    /***
     * 光感
     */
    private float mLightSensation;
    /***
     * 色相
     */
    private HslParam mHueSaturationParam = new HslParam();

    /**
     * 当前选择的调色分类
     */
    private AdjustEffectType mCurrentAdjustEffectType = AdjustEffectType.Exposure;

    /**
     * Every float starts at 0 and the HslParam is a fresh instance, so for a new object isChange
     * depends only on what a fresh HslParam reports.
     */
    public ClipAdjustEffectParams() {
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // The instanceof check also returns false for null, and it lets a subclass instance
        // compare equal on these fields.
        if (!(obj instanceof ClipAdjustEffectParams)) {
            return false;
        }
        ClipAdjustEffectParams params = (ClipAdjustEffectParams) obj;
        // Floats are compared with VMEditorUtils.isFloatEquals rather than ==. The HslParam is
        // compared with its own equals, called on the other object's param, so that param must be
        // non-null. The selected adjust type is not compared, so two objects that differ only
        // there are equal.
        return VMEditorUtils.isFloatEquals(params.getExposure(), mExposure) &&
                VMEditorUtils.isFloatEquals(params.getBrightness(), mBrightness) &&
                VMEditorUtils.isFloatEquals(params.getContrast(), mContrast) &&
                VMEditorUtils.isFloatEquals(params.getHighlight(), mHighlight) &&
                VMEditorUtils.isFloatEquals(params.getShadow(), mShadow) &&
                VMEditorUtils.isFloatEquals(params.getSaturation(), mSaturation) &&
                VMEditorUtils.isFloatEquals(params.getNaturalSaturation(), mNaturalSaturation) &&
                VMEditorUtils.isFloatEquals(params.getTemperature(), mTemperature) &&
                VMEditorUtils.isFloatEquals(params.getTone(), mTone) &&
                VMEditorUtils.isFloatEquals(params.getSharpness(), mSharpness) &&
                VMEditorUtils.isFloatEquals(params.getFade(), mFade) &&
                VMEditorUtils.isFloatEquals(params.getDarkAngle(), mDarkAngle) &&
                VMEditorUtils.isFloatEquals(params.getGrain(), mGrain) &&
                VMEditorUtils.isFloatEquals(params.getAmbianceEnhance(), mAmbianceEnhance) &&
                VMEditorUtils.isFloatEquals(params.getLightSensation(), mLightSensation) &&
                params.getHueSaturationParam().equals(mHueSaturationParam);
    }

    public float getAmbianceEnhance() {
        return mAmbianceEnhance;
    }

    public float getBrightness() {
        return mBrightness;
    }

    public float getContrast() {
        return mContrast;
    }

    public AdjustEffectType getCurrentAdjustEffectType() {
        return mCurrentAdjustEffectType;
    }

    public float getDarkAngle() {
        return mDarkAngle;
    }

    public ClipAdjustEffectParams getDeepClone() {
        // Each float is copied through its setter. The selected adjust type is not copied, so the
        // clone starts at Exposure.
        ClipAdjustEffectParams adjustEffectParams = new ClipAdjustEffectParams();
        adjustEffectParams.setExposure(mExposure);
        adjustEffectParams.setBrightness(mBrightness);
        adjustEffectParams.setContrast(mContrast);
        adjustEffectParams.setHighlight(mHighlight);
        adjustEffectParams.setShadow(mShadow);
        adjustEffectParams.setSaturation(mSaturation);
        adjustEffectParams.setNaturalSaturation(mNaturalSaturation);
        adjustEffectParams.setTemperature(mTemperature);
        adjustEffectParams.setTone(mTone);
        adjustEffectParams.setSharpness(mSharpness);
        adjustEffectParams.setFade(mFade);
        adjustEffectParams.setDarkAngle(mDarkAngle);
        adjustEffectParams.setGrain(mGrain);
        adjustEffectParams.setAmbianceEnhance(mAmbianceEnhance);
        adjustEffectParams.setLightSensation(mLightSensation);
        // The HslParam goes through a parcel round trip instead of being shared by reference, so
        // editing the clone's HSL values leaves this object's values unchanged.
        adjustEffectParams.setHueSaturationParam(copyHslParam(mHueSaturationParam));
        return adjustEffectParams;
    }

    private static HslParam copyHslParam(HslParam source) {
        Parcel parcel = Parcel.obtain();
        try {
            // writeParcelable records the class name before the data, which lets readParcelable
            // find HslParam's CREATOR through the class loader passed to it.
            parcel.writeParcelable(source, 0);
            // Writing leaves the position at the end of the data, so it must be rewound to 0 or
            // the read would find nothing.
            parcel.setDataPosition(0);
            return parcel.readParcelable(HslParam.class.getClassLoader());
        } finally {
            // Recycling in finally returns the Parcel to the pool even when reading throws.
            parcel.recycle();
        }
    }

    public float getExposure() {
        return mExposure;
    }

    public float getFade() {
        return mFade;
    }

    public float getGrain() {
        return mGrain;
    }

    public float getHighlight() {
        return mHighlight;
    }

    /**
     * Returns the live instance, so changes made through it alter this object's equals and
     * isChange results.
     */
    public HslParam getHueSaturationParam() {
        return mHueSaturationParam;
    }

    public float getLightSensation() {
        return mLightSensation;
    }

    public float getNaturalSaturation() {
        return mNaturalSaturation;
    }

    public float getSaturation() {
        return mSaturation;
    }

    public float getShadow() {
        return mShadow;
    }

    public float getSharpness() {
        return mSharpness;
    }

    public float getTemperature() {
        return mTemperature;
    }

    public float getTone() {
        return mTone;
    }

    public boolean isChange() {
        // Unlike equals, this compares each float to 0 exactly, so even 0.0001f counts as a
        // change. For example, all zeros except a Grain of 0.1f gives true. The HslParam's own
        // isChange is consulted only when all fifteen floats are 0, and it must be non-null at
        // that point.
        return mExposure != 0 || mBrightness != 0 || mContrast != 0 || mHighlight != 0 || mShadow != 0 ||
                mSaturation != 0 || mNaturalSaturation != 0 || mTemperature != 0 || mTone != 0 ||
                mSharpness != 0 || mFade != 0 || mDarkAngle != 0 || mGrain != 0 || mAmbianceEnhance != 0 ||
                mLightSensation != 0 || mHueSaturationParam.isChange();
    }

    public void setAmbianceEnhance(float ambianceEnhance) {
        mAmbianceEnhance = ambianceEnhance;
    }

    public void setBrightness(float brightness) {
        mBrightness = brightness;
    }

    public void setContrast(float contrast) {
        mContrast = contrast;
    }

    public void setCurrentAdjustEffectType(AdjustEffectType adjustEffectType) {
        mCurrentAdjustEffectType = adjustEffectType;
    }

    public void setDarkAngle(float darkAngle) {
        mDarkAngle = darkAngle;
    }

    public void setExposure(float exposure) {
        mExposure = exposure;
    }

    public void setFade(float fade) {
        mFade = fade;
    }

    public void setGrain(float grain) {
        mGrain = grain;
    }

    public void setHighlight(float highlight) {
        mHighlight = highlight;
    }

    /**
     * The given instance is stored as is. It must not be null, because isChange and getDeepClone
     * use it.
     */
    public void setHueSaturationParam(HslParam hueSaturationParam) {
        mHueSaturationParam = hueSaturationParam;
    }

    public void setLightSensation(float lightSensation) {
        mLightSensation = lightSensation;
    }

    public void setNaturalSaturation(float naturalSaturation) {
        mNaturalSaturation = naturalSaturation;
    }

    public void setSaturation(float saturation) {
        mSaturation = saturation;
    }

    public void setShadow(float shadow) {
        mShadow = shadow;
    }

    public void setSharpness(float sharpness) {
        mSharpness = sharpness;
    }

    public void setTemperature(float temperature) {
        mTemperature = temperature;
    }

    public void setTone(float tone) {
        mTone = tone;
    }

    @Override
    public String toString() {
        return "ClipAdjustEffectParams{" +
                "mExposure=" + mExposure +
                ", mBrightness=" + mBrightness +
                ", mContrast=" + mContrast +
                ", mHighlight=" + mHighlight +
                ", mShadow=" + mShadow +
                ", mSaturation=" + mSaturation +
                ", mNaturalSaturation=" + mNaturalSaturation +
                ", mTemperature=" + mTemperature +
                ", mTone=" + mTone +
                ", mSharpness=" + mSharpness +
                ", mFade=" + mFade +
                ", mDarkAngle=" + mDarkAngle +
                ", mGrain=" + mGrain +
                ", mAmbianceEnhance=" + mAmbianceEnhance +
                ", mLightSensation=" + mLightSensation +
                ", mHueSaturationParam=" + mHueSaturationParam +
                ", mCurrentAdjustEffectType=" + mCurrentAdjustEffectType +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the fifteen floats in field order and then the HslParam. The Parcel constructor
        // reads them back in exactly this order, so a new field has to be added at the same
        // position in both.
        dest.writeFloat(mExposure);
        dest.writeFloat(mBrightness);
        dest.writeFloat(mContrast);
        dest.writeFloat(mHighlight);
        dest.writeFloat(mShadow);
        dest.writeFloat(mSaturation);
        dest.writeFloat(mNaturalSaturation);
        dest.writeFloat(mTemperature);
        dest.writeFloat(mTone);
        dest.writeFloat(mSharpness);
        dest.writeFloat(mFade);
        dest.writeFloat(mDarkAngle);
        dest.writeFloat(mGrain);
        dest.writeFloat(mAmbianceEnhance);
        dest.writeFloat(mLightSensation);
        dest.writeParcelable(mHueSaturationParam, flags);
    }

    /**
     * Android's Parcel looks up this static CREATOR field to rebuild instances and typed arrays of
     * this class.
     */
    public static final Creator<ClipAdjustEffectParams> CREATOR = new Creator<ClipAdjustEffectParams>() {
        @Override
        public ClipAdjustEffectParams createFromParcel(Parcel source) {
            return new ClipAdjustEffectParams(source);
        }

        @Override
        public ClipAdjustEffectParams[] newArray(int size) {
            return new ClipAdjustEffectParams[size];
        }
    };

    /**
     * Reads in the same order that writeToParcel wrote. The selected adjust type is not in the
     * parcel, so it keeps its Exposure default.
     */
    public ClipAdjustEffectParams(Parcel in) {
        mExposure = in.readFloat();
        mBrightness = in.readFloat();
        mContrast = in.readFloat();
        mHighlight = in.readFloat();
        mShadow = in.readFloat();
        mSaturation = in.readFloat();
        mNaturalSaturation = in.readFloat();
        mTemperature = in.readFloat();
        mTone = in.readFloat();
        mSharpness = in.readFloat();
        mFade = in.readFloat();
        mDarkAngle = in.readFloat();
        mGrain = in.readFloat();
        mAmbianceEnhance = in.readFloat();
        mLightSensation = in.readFloat();
        // HslParam's class loader lets the class name written by writeParcelable resolve to its
        // CREATOR.
        mHueSaturationParam = in.readParcelable(HslParam.class.getClassLoader());
    }
}
