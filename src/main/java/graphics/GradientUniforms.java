/*
 * Static helpers that each set one named uniform. They cover color-stop gradients on
 * ColorStopShader and hump, angle and gradient-factor settings on ThemedShader.
 * ColorStopShader.applyColorStops calls the colorsN and stepsN pairs for 4 to 10 stops, after
 * first writing colorCount. The remaining helpers write either a passed value or a fixed default.
 */
package graphics;

import shader.effect.ThemedShader;

public abstract class GradientUniforms {

    /**
     * Each colorsN setter is paired with the stepsN setter of the same N. applyColorStops chooses
     * N from the number of stops, so it writes only one pair per call.
     */
    public static void setColors7(final ColorStopShader colorStopShader, final float[] array) {
        colorStopShader.setFloatUniform("colors7", array);
    }

    public static void setSteps7(final ColorStopShader colorStopShader, final float[] array) {
        colorStopShader.setFloatUniform("steps7", array);
    }

    public static void setColors6(final ColorStopShader colorStopShader, final float[] array) {
        colorStopShader.setFloatUniform("colors6", array);
    }

    public static void setSteps6(final ColorStopShader colorStopShader, final float[] array) {
        colorStopShader.setFloatUniform("steps6", array);
    }

    /**
     * Fixed default of 0.4.
     */
    public static void setDefaultOpacity(final ThemedShader themedShader) {
        themedShader.setFloatUniform("uOpacity", 0.4f);
    }

    public static void setAlpha(final ThemedShader themedShader, final float floatUniform) {
        themedShader.setFloatUniform("uAlpha", floatUniform);
    }

    /**
     * Two-float uSize, the same name and form as EdgeUniforms.setSize.
     */
    public static void setCanvasSize(final ThemedShader themedShader, final float n, final float n2) {
        themedShader.setFloatUniform("uSize", n, n2);
    }

    /**
     * Each hump helper takes a float array whose length must match the declared uniform array.
     */
    public static void setHumpSigma(final ThemedShader themedShader, final float[] array) {
        themedShader.setFloatUniform("uHumpSigma", array);
    }

    /**
     * Writes 0 to the int uniform named direction.
     */
    public static void resetDirection(final ColorStopShader colorStopShader) {
        colorStopShader.setIntUniform("direction", 0);
    }

    /**
     * Writes the name size, not uSize, as two floats.
     */
    public static void setShaderSize(final ColorStopShader colorStopShader, final float n, final float n2) {
        colorStopShader.setFloatUniform("size", n, n2);
    }

    /**
     * Written on every applyColorStops call, including for counts that upload no colors.
     */
    public static void setColorCount(final ColorStopShader colorStopShader, final int intUniform) {
        colorStopShader.setIntUniform("colorCount", intUniform);
    }

    /**
     * The ten-stop case, the largest count applyColorStops handles.
     */
    public static void setColors10(final ColorStopShader colorStopShader, final float[] array) {
        colorStopShader.setFloatUniform("colors10", array);
    }

    /**
     * Fixed default of 180.
     */
    public static void setSweepAngleDefault(final ThemedShader themedShader) {
        themedShader.setFloatUniform("uSweepAngle", 180.0f);
    }

    public static void setBaseLevel(final ThemedShader themedShader, final float n) {
        themedShader.setFloatUniform("uBaseLevel", n);
    }

    public static void setHumpX(final ThemedShader themedShader, final float[] array) {
        themedShader.setFloatUniform("uHumpX", array);
    }

    /**
     * Writes 0 to uAlpha on a ColorStopShader, unlike setAlpha, which takes any value for a
     * ThemedShader.
     */
    public static void resetAlpha(final ColorStopShader colorStopShader) {
        colorStopShader.setFloatUniform("uAlpha", 0.0f);
    }

    public static void setSteps10(final ColorStopShader colorStopShader, final float[] array) {
        colorStopShader.setFloatUniform("steps10", array);
    }

    public static void setColors5(final ColorStopShader colorStopShader, final float[] array) {
        colorStopShader.setFloatUniform("colors5", array);
    }

    public static void setSteps5(final ColorStopShader colorStopShader, final float[] array) {
        colorStopShader.setFloatUniform("steps5", array);
    }

    public static void setColors4(final ColorStopShader colorStopShader, final float[] array) {
        colorStopShader.setFloatUniform("colors4", array);
    }

    public static void setSteps4(final ColorStopShader colorStopShader, final float[] array) {
        colorStopShader.setFloatUniform("steps4", array);
    }

    /**
     * Fixed default of 45.
     */
    public static void setStartAngleDefault(final ThemedShader themedShader) {
        themedShader.setFloatUniform("uStartAngle", 45.0f);
    }

    public static void setGradientFactor(final ThemedShader themedShader, final float n) {
        themedShader.setFloatUniform("uGradientFactor", n);
    }

    public static void setHumpHeight(final ThemedShader themedShader, final float[] array) {
        themedShader.setFloatUniform("uHumpHeight", array);
    }

    public static void setColors9(final ColorStopShader colorStopShader, final float[] array) {
        colorStopShader.setFloatUniform("colors9", array);
    }

    /**
     * The name downGradientFactor has no u prefix, unlike uGradientFactor.
     */
    public static void setDownGradientFactor(final ThemedShader themedShader, final float n) {
        themedShader.setFloatUniform("downGradientFactor", n);
    }

    public static void setSteps9(final ColorStopShader colorStopShader, final float[] array) {
        colorStopShader.setFloatUniform("steps9", array);
    }

    /**
     * Writes uStrokeWidth, which is separate from the strokeWidth name that
     * EdgeUniforms.resetStrokeWidth zeroes.
     */
    public static void setStrokeWidth(final ThemedShader themedShader, final float floatUniform) {
        themedShader.setFloatUniform("uStrokeWidth", floatUniform);
    }

    public static void setColors8(final ColorStopShader colorStopShader, final float[] array) {
        colorStopShader.setFloatUniform("colors8", array);
    }

    public static void setSteps8(final ColorStopShader colorStopShader, final float[] array) {
        colorStopShader.setFloatUniform("steps8", array);
    }
}
