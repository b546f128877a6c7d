/*
 * Static helpers that each set one named uniform, mostly for RippleShader's wave and diffusion
 * values. They also cover fill settings for StrokeShader, canvas size and named arrays for
 * FadeShader, and diffusion and alpha values for ThemedShader. RippleShader.update writes the
 * wave's start, end, length, control, position and amplitude through these helpers, and
 * StrokeShader's constructor writes its top and fill uniforms through them. Each helper either
 * forwards its arguments unchanged or writes a fixed constant.
 */
package graphics;

import shader.effect.ThemedShader;

public abstract class WaveUniforms {

    public static void setFlowWidth(final RippleShader rippleShader, final float floatUniform) {
        rippleShader.setFloatUniform("uFlowWidth", floatUniform);
    }

    /**
     * uDiffusionEnable is written as a float, so the program must declare it as float rather than
     * int.
     */
    public static void setDiffusionEnable(final RippleShader rippleShader, final float floatUniform) {
        rippleShader.setFloatUniform("uDiffusionEnable", floatUniform);
    }

    /**
     * RippleShader.update passes baseLevel here, and peakLevel to setEndPos, each time a wave
     * starts.
     */
    public static void setStartPos(final RippleShader rippleShader, final float floatUniform) {
        rippleShader.setFloatUniform("uStartPos", floatUniform);
    }

    public static void setEndPos(final RippleShader rippleShader, final float floatUniform) {
        rippleShader.setFloatUniform("uEndPos", floatUniform);
    }

    /**
     * Fixed int value 1.
     */
    public static void setEffectTypeOne(final ThemedShader themedShader) {
        themedShader.setIntUniform("uEffectType", 1);
    }

    public static void setDiffusionHeightScale(final ThemedShader themedShader, final float floatUniform) {
        themedShader.setFloatUniform("uDiffusionHeightScale", floatUniform);
    }

    public static void setDiffusionSize(final ThemedShader themedShader, final float n, final float n2) {
        themedShader.setFloatUniform("uDiffusionSize", n, n2);
    }

    /**
     * Writes uColor, the same name that EdgeUniforms.setColorRgba writes on a ThemedShader.
     */
    public static void setDiffusionColor(final ThemedShader themedShader, final float n, final float n2, final float n3, final float n4) {
        themedShader.setFloatUniform("uColor", n, n2, n3, n4);
    }

    /**
     * Writes uCanvasSize, a different name from the uSize used by the other canvas-size helpers.
     */
    public static void setCanvasSize(final FadeShader fadeShader, final float n, final float n2) {
        fadeShader.setFloatUniform("uCanvasSize", n, n2);
    }

    /**
     * The caller supplies the uniform name, which must be declared in the FadeShader program with
     * this array's length.
     */
    public static void setNamedArray(final FadeShader fadeShader, final String s, final float[] array) {
        fadeShader.setFloatUniform(s, array);
    }

    /**
     * Same top name as EdgeUniforms.setTop, but limited to a StrokeShader.
     */
    public static void setTop(final StrokeShader strokeShader, final float floatUniform) {
        strokeShader.setFloatUniform("top", floatUniform);
    }

    public static void setFillColor(final StrokeShader strokeShader, final float n, final float n2, final float n3, final float n4) {
        strokeShader.setFloatUniform("fillColor", n, n2, n3, n4);
    }

    /**
     * Same int uniform as EdgeUniforms.enableFillGradient, which can only set it to 1;
     * StrokeShader's constructor passes 0 or 1 from its flag.
     */
    public static void setFillGradientEnabled(final StrokeShader strokeShader, final int intUniform) {
        strokeShader.setIntUniform("enableFillGradient", intUniform);
    }

    public static void setFillGradientLenRatio(final StrokeShader strokeShader, final float[] array) {
        strokeShader.setFloatUniform("fillGradientLenRatio", array);
    }

    /**
     * uControl is (0, 0) after a wave ends and (1, y) while one runs, as setControlY writes it.
     */
    public static void resetControl(final RippleShader rippleShader) {
        rippleShader.setFloatUniform("uControl", 0.0f, 0.0f);
    }

    public static void setHighlightWaveAmplitude(final RippleShader rippleShader, final float floatUniform) {
        rippleShader.setFloatUniform("uHighlightWaveAmplitude", floatUniform);
    }

    /**
     * Receives the wave's leftWidth, flow and rightWidth, in that order.
     */
    public static void setWaveLength(final RippleShader rippleShader, final float n, final float n2, final float n3) {
        rippleShader.setFloatUniform("uWaveLength", n, n2, n3);
    }

    public static void setDifCP(final RippleShader rippleShader, final float n, final float n2, final float n3, final float n4) {
        rippleShader.setFloatUniform("uDifCP", n, n2, n3, n4);
    }

    public static void setDiffusionWidthScale(final ThemedShader themedShader, final float floatUniform) {
        themedShader.setFloatUniform("uDiffusionWidthScale", floatUniform);
    }

    public static void setDiffusionPos(final ThemedShader themedShader, final float n, final float n2) {
        themedShader.setFloatUniform("uDiffusionPos", n, n2);
    }

    /**
     * Receives all five stored ratios, both from StrokeShader's constructor and from
     * setFillGradientAlpha.
     */
    public static void setFillGradientAlphaRatio(final StrokeShader strokeShader, final float[] array) {
        strokeShader.setFloatUniform("fillGradientAlphaRatio", array);
    }

    /**
     * The first component is always 1 here. RippleShader.update passes 1 or 0 as the second,
     * depending on its mode.
     */
    public static void setControlY(final RippleShader rippleShader, final float n) {
        rippleShader.setFloatUniform("uControl", 1.0f, n);
    }

    /**
     * Receives amplitude, heightOffset and amplitude2, all of which are redrawn each time a wave
     * starts.
     */
    public static void setAmplitude(final RippleShader rippleShader, final float n, final float n2, final float n3) {
        rippleShader.setFloatUniform("uAmplitude", n, n2, n3);
    }

    public static void setHighlightCP(final RippleShader rippleShader, final float n, final float n2, final float n3, final float n4) {
        rippleShader.setFloatUniform("uHlCP", n, n2, n3, n4);
    }

    public static void setDiffusionInGradientWidth(final ThemedShader themedShader, final float floatUniform) {
        themedShader.setFloatUniform("uDiffusionInGradientWidth", floatUniform);
    }

    /**
     * Written on every update while a wave is active, moving from baseLevel toward baseLevel plus
     * the computed range.
     */
    public static void setWavePos(final RippleShader rippleShader, final float floatUniform) {
        rippleShader.setFloatUniform("uWavePos", floatUniform);
    }

    /**
     * setAlpha and setAlphaValue both write uAlpha, one for a ThemedShader and the other for a
     * RippleShader.
     */
    public static void setAlpha(final ThemedShader themedShader, final float floatUniform) {
        themedShader.setFloatUniform("uAlpha", floatUniform);
    }

    public static void setDiffusionHeight(final RippleShader rippleShader, final float floatUniform) {
        rippleShader.setFloatUniform("uDiffusionHeight", floatUniform);
    }

    /**
     * uHeightOffset is separate from the heightOffset value packed as the second component of
     * uAmplitude.
     */
    public static void setHeightOffset(final RippleShader rippleShader, final float floatUniform) {
        rippleShader.setFloatUniform("uHeightOffset", floatUniform);
    }

    public static void setAlphaValue(final RippleShader rippleShader, final float floatUniform) {
        rippleShader.setFloatUniform("uAlpha", floatUniform);
    }
}
