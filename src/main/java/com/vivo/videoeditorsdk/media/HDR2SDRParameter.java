package com.vivo.videoeditorsdk.media;

/**
 * Process-wide tone-mapping settings for showing HDR video on an SDR target: the HDR10+ curve
 * limits and knee factors, saturation and color matrix, and the display peak luminance (nits) for
 * HDR10. Defaults are a neutral curve on a 100-nit display until a picker sets its values.
 */
public class HDR2SDRParameter {
    private static float sHDR10PlusMin = 0.0f;
    private static float sHDR10PlusMax = 1.0f;
    private static float sHDR10PlusMinK = 1.0f;
    private static float sHDR10PlusMaxK = 1.0f;
    private static float sHDR10PlusSpecialK = 1.0f;
    private static float sHDR10PlusSaturation = 1.0f;
    private static float[] sHDR10PlusCCM = {1.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 1.0f};
    private static float sHDR10DisplayMaxLuminance = 100.0f;

    public static synchronized float getHDR10Plus2SDR_Min() {
        return sHDR10PlusMin;
    }

    public static synchronized void setHDR10Plus2SDR_Min(float value) {
        sHDR10PlusMin = value;
    }

    public static synchronized float getHDR10Plus2SDR_Max() {
        return sHDR10PlusMax;
    }

    public static synchronized void setHDR10Plus2SDR_Max(float value) {
        sHDR10PlusMax = value;
    }

    public static synchronized float getHDR10Plus2SDR_MinK() {
        return sHDR10PlusMinK;
    }

    public static synchronized void setHDR10Plus2SDR_MinK(float value) {
        sHDR10PlusMinK = value;
    }

    public static synchronized float getHDR10Plus2SDR_MaxK() {
        return sHDR10PlusMaxK;
    }

    public static synchronized void setHDR10Plus2SDR_MaxK(float value) {
        sHDR10PlusMaxK = value;
    }

    public static synchronized float getHDR10Plus2SDR_SpecialK() {
        return sHDR10PlusSpecialK;
    }

    public static synchronized void setHDR10Plus2SDR_SpecialK(float value) {
        sHDR10PlusSpecialK = value;
    }

    public static synchronized void setHDR10Plus2SDR_Saturation(float value) {
        sHDR10PlusSaturation = value;
    }

    public static synchronized void setHDR10Plus2SDR_CCM(float[] matrix) {
        sHDR10PlusCCM = matrix.clone();
    }

    public static synchronized float getHDR10_DisplayMaxLuminance() {
        return sHDR10DisplayMaxLuminance;
    }
}
