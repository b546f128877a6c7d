/*
 * Static helpers that each write one named uniform on a runtime shader, either a passed value or a
 * fixed constant. The parameter type narrows which shader a helper targets: StrokeShader for
 * stroke, fill and corner settings, and ColorShader for its view size, blur, offset and color
 * values. ThemedShader takes alpha, color and gradient range, and the general RuntimeShader takes
 * position and area values. The program must declare each name with the matching type and
 * component count, because RuntimeShader rejects unknown names and mismatched sizes.
 */
package graphics;

import android.graphics.RuntimeShader;

import shader.effect.ThemedShader;

public abstract class EdgeUniforms {

    /**
     * Always writes 1, whereas WaveUniforms.setFillGradientEnabled writes the same int uniform
     * with any value.
     */
    public static void enableFillGradient(final StrokeShader strokeShader) {
        strokeShader.setIntUniform("enableFillGradient", 1);
    }

    public static void setLeft(final RuntimeShader runtimeShader, final float floatUniform) {
        runtimeShader.setFloatUniform("left", floatUniform);
    }

    /**
     * Writes 0 to the same left uniform that setLeft sets; StrokeShader's constructor uses it to
     * match its zero left field.
     */
    public static void resetLeft(final StrokeShader strokeShader) {
        strokeShader.setFloatUniform("left", 0.0f);
    }

    public static void setTop(final RuntimeShader runtimeShader, final float floatUniform) {
        runtimeShader.setFloatUniform("top", floatUniform);
    }

    /**
     * Writes the same uAlpha name as the setAlpha helpers in GlowUniforms, GradientUniforms and
     * WaveUniforms, but fixed at 1.
     */
    public static void setAlphaFull(final ThemedShader themedShader) {
        themedShader.setFloatUniform("uAlpha", 1.0f);
    }

    public static void setColorRgba(final ThemedShader themedShader, final float n, final float n2, final float n3, final float n4) {
        themedShader.setFloatUniform("uColor", n, n2, n3, n4);
    }

    public static void setEdgeFeatherDefault(final ColorShader colorShader) {
        colorShader.setFloatUniform("uEdgeFeather", 1.0f);
    }

    public static void setViewWidth(final ColorShader colorShader, final float floatUniform) {
        colorShader.setFloatUniform("uViewWidth", floatUniform);
    }

    /**
     * Writes a two-component uRadius, unlike setCornerRadius, which writes a single radius float
     * to a StrokeShader.
     */
    public static void setRadius(final ColorShader colorShader, final float n, final float n2) {
        colorShader.setFloatUniform("uRadius", n, n2);
    }

    public static void setBackgroundColor(final ColorShader colorShader, final float n, final float n2, final float n3, final float n4) {
        colorShader.setFloatUniform("uBgColor", n, n2, n3, n4);
    }

    public static void setRtl(final ColorShader colorShader, final int intUniform) {
        colorShader.setIntUniform("uIsRtl", intUniform);
    }

    /**
     * The caller supplies the uniform name, as ColorShader.setColorWithAlpha does with an indexed
     * name, so that name must exist in the program.
     */
    public static void setNamedColor(final ColorShader colorShader, final String s, final float n, final float n2, final float n3, final float n4) {
        colorShader.setFloatUniform(s, n, n2, n3, n4);
    }

    /**
     * The whole array is passed, and its length must equal the uniform's declared size; the other
     * array helpers follow the same rule.
     */
    public static void setBlur(final ColorShader colorShader, final float[] array) {
        colorShader.setFloatUniform("uBlur", array);
    }

    public static void resetStrokeWidth(final StrokeShader strokeShader) {
        strokeShader.setFloatUniform("strokeWidth", 0.0f);
    }

    /**
     * The name is radius, not uRadius, so this targets a different program from setRadius.
     */
    public static void setCornerRadius(final StrokeShader strokeShader, final float v) {
        strokeShader.setFloatUniform("radius", v);
    }

    /**
     * GlowUniforms.setResolution also writes iResolution, for any RuntimeShader. StrokeShader's
     * constructor calls this version with its width and height fields.
     */
    public static void setResolution(final StrokeShader strokeShader, final float floatUniform, final float floatUniform2) {
        strokeShader.setFloatUniform("iResolution", floatUniform, floatUniform2);
    }

    public static void setStrokeColor(final StrokeShader strokeShader, final float n, final float n2, final float n3, final float n4) {
        strokeShader.setFloatUniform("strokeColor", n, n2, n3, n4);
    }

    /**
     * strokeMode is an int uniform; StrokeShader's constructor passes it the value of
     * AppContextHolder.ordinal(3).
     */
    public static void setStrokeMode(final StrokeShader strokeShader, final int intUniform) {
        strokeShader.setIntUniform("strokeMode", intUniform);
    }

    public static void setStrokeGradientLenRatio(final StrokeShader strokeShader, final float[] array) {
        strokeShader.setFloatUniform("strokeGradientLenRatio", array);
    }

    public static void resetArea1BottomAlpha(final RuntimeShader runtimeShader) {
        runtimeShader.setFloatUniform("uArea1BottomAlpha", 0.0f);
    }

    public static void setArea1Bottom(final RuntimeShader runtimeShader, final float floatUniform) {
        runtimeShader.setFloatUniform("uArea1Bottom", floatUniform);
    }

    /**
     * uSize takes two floats here and in setViewSize but one float in GlowUniforms.setSize, so
     * each program declares only one form.
     */
    public static void setSize(final RuntimeShader runtimeShader, final float floatUniform, final float floatUniform2) {
        runtimeShader.setFloatUniform("uSize", floatUniform, floatUniform2);
    }

    public static void setGradientRangeDefault(final ThemedShader themedShader) {
        // Fixed default range of 0 to 0.8.
        themedShader.setFloatUniform("uGradientRange", 0.0f, 0.8f);
    }

    public static void setViewSize(final ColorShader colorShader, final float floatUniform, final float floatUniform2) {
        colorShader.setFloatUniform("uSize", floatUniform, floatUniform2);
    }

    public static void setBreathEnabled(final ColorShader colorShader, final int intUniform) {
        colorShader.setIntUniform("uBreathEnabled", intUniform);
    }

    public static void setOffset(final ColorShader colorShader, final float[] array) {
        colorShader.setFloatUniform("uOffset", array);
    }

    /**
     * Writes 0. StrokeShader's constructor calls this alongside the two stroke gradient ratio
     * arrays.
     */
    public static void disableStrokeGradient(final StrokeShader strokeShader) {
        strokeShader.setIntUniform("enableStrokeGradient", 0);
    }

    public static void setStrokeGradientAlphaRatio(final StrokeShader strokeShader, final float[] array) {
        strokeShader.setFloatUniform("strokeGradientAlphaRatio", array);
    }

    public static void setBlackFillColor(final RuntimeShader runtimeShader) {
        // Opaque black: RGB 0 with alpha 1.
        runtimeShader.setFloatUniform("fillColor", 0.0f, 0.0f, 0.0f, 1.0f);
    }

    public static void setArea2BottomAlpha(final RuntimeShader runtimeShader, final float floatUniform) {
        runtimeShader.setFloatUniform("uArea2BottomAlpha", floatUniform);
    }
}
