/*
 * Holds the shared processing settings that VivoXdrVideo passes to every native LUT call. All
 * fields are public and mutable and start from their initializer values. Each constructor with
 * arguments takes precision, both mapping modes and color space from the caller, and resets
 * interpolation, luminance, UI value and ambient light to the same fixed defaults. EOTF mode,
 * HDR/SDR ratio, LUT mode and tone-mapping space come from the caller only in the longer
 * constructors.
 */
package com.vivo.videoeditorsdk.media;

public class VivoXdrVideoProcessParamCommon {
    public int mPrecion = 17;                  // 输出LUT3D大小
    public int mToneMappingMode = 2;
    public int mColorMappingMode = 2;
    public int mColorSpace = 0;                // 色域
    public int mInterpolationMethod = 0;
    public int mHDRLum = 1000;                 // HDR最大亮度
    public int mSDRLum = 100;                  // SDR最大亮度
    public float mUIValue = 1.0f;                 // 图形调节系数
    public int mAmbientLight = 5;              // 环境亮度
    public int mEotfMode = 0;                  // eotf模式
    /**
     * Stays 0.0 unless one of the two longest constructors supplies it.
     */
    public float mHdrSdrRatio = 0.0f;             //HDR和SDR画面的比例
    public int mLutMode = 0;
    public int mToneMappingSpace = 0;

    /**
     * @param precision            输出LUT3D大小
     * @param toneMappingMode      曲线调节参数模式
     * @param colorSpace          色域
     */
    public VivoXdrVideoProcessParamCommon(int precision, int toneMappingMode, int colorMappingMode, int colorSpace) {
        // Every other field is reset to its initializer value, so this differs from the
        // no-argument form only in the four arguments.
        mPrecion = precision;
        mToneMappingMode = toneMappingMode;
        mColorMappingMode = colorMappingMode;
        mColorSpace = colorSpace;
        mInterpolationMethod = 0;
        mHDRLum = 1000;
        mSDRLum = 100;
        mUIValue = 1.0f;
        mAmbientLight = 5;
        mEotfMode = 0;
        mHdrSdrRatio = 0.0f;
        mLutMode = 0;
        mToneMappingSpace = 0;
    }

    /**
     * Same as the four-argument form, plus the EOTF mode.
     */
    public VivoXdrVideoProcessParamCommon(int precision, int toneMappingMode, int colorMappingMode, int colorSpace, int eotfMode) {
        mPrecion = precision;
        mToneMappingMode = toneMappingMode;
        mColorMappingMode = colorMappingMode;
        mColorSpace = colorSpace;
        mInterpolationMethod = 0;
        mHDRLum = 1000;
        mSDRLum = 100;
        mUIValue = 1.0f;
        mAmbientLight = 5;
        mEotfMode = eotfMode;
        mHdrSdrRatio = 0.0f;
        mLutMode = 0;
        mToneMappingSpace = 0;
    }

    /**
     * Yields the same state as the field initializers alone, which is what VivoXdrVideo uses when
     * given a null common parameter.
     */
    public VivoXdrVideoProcessParamCommon() {
        //default
        mPrecion = 17;
        mToneMappingMode = 2;
        mColorMappingMode = 2;
        mColorSpace = 0;
        mInterpolationMethod = 0;
        mHDRLum = 1000;
        mSDRLum = 100;
        mUIValue = 1.0f;
        mAmbientLight = 5;
        mEotfMode = 0;
        mHdrSdrRatio = 0.0f;
        mLutMode = 0;
        mToneMappingSpace = 0;
    }

    /**
     * mLutMode and mToneMappingSpace are not assigned here, so they keep their initializer value
     * of 0.
     */
    public VivoXdrVideoProcessParamCommon(int precion, int toneMappingMode, int colorMappingMode,
                                          int colorSpace, int eotfMode, float hdrSdrRatio) {
        mPrecion = precion;
        mToneMappingMode = toneMappingMode;
        mColorMappingMode = colorMappingMode;
        mColorSpace = colorSpace;
        mInterpolationMethod = 0;
        mHDRLum = 1000;
        mSDRLum = 100;
        mUIValue = 1.0f;
        mAmbientLight = 5;
        mEotfMode = eotfMode;
        mHdrSdrRatio = hdrSdrRatio;
    }

    /**
     * The widest constructor, also taking the LUT mode and tone-mapping space; interpolation,
     * luminance, UI value and ambient light still get fixed defaults.
     */
    public VivoXdrVideoProcessParamCommon(int precion, int toneMappingMode, int colorMappingMode,
                                          int colorSpace, int eotfMode, float hdrSdrRatio, int lutMode, int toneMappingSpace) {
        mPrecion = precion;
        mToneMappingMode = toneMappingMode;
        mColorMappingMode = colorMappingMode;
        mColorSpace = colorSpace;
        mInterpolationMethod = 0;
        mHDRLum = 1000;
        mSDRLum = 100;
        mUIValue = 1.0f;
        mAmbientLight = 5;
        mEotfMode = eotfMode;
        mHdrSdrRatio = hdrSdrRatio;
        mLutMode = lutMode;
        mToneMappingSpace = toneMappingSpace;
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder();
        // Lists all thirteen fields in declaration order with no class name.
        text.append(" mPrecion ").append(mPrecion).
                append(" mToneMappingMode ").append(mToneMappingMode).
                append(" mColorMappingMode ").append(mColorMappingMode).
                append(" mColorSpace ").append(mColorSpace).
                append(" mInterpolationMethod ").append(mInterpolationMethod).
                append(" mHDRLum ").append(mHDRLum).
                append(" mSDRLum ").append(mSDRLum).
                append(" mUIValue ").append(mUIValue).
                append(" mAmbientLight ").append(mAmbientLight).
                append(" mEotfMode ").append(mEotfMode).
                append(" mHdrSdrRatio ").append(mHdrSdrRatio).
                append(" mLutMode ").append(mLutMode).
                append(" mToneMappingSpace ").append(mToneMappingSpace);
        return text.toString();
    }
}
