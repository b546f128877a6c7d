/*
 * Static helpers that each write one named uniform onto a shader, or build a RenderEffect from a
 * shader. Every method is a single call with no checks or clamping. Several pairs write the same
 * uniform with identical code, such as applyPos and applyPosAlt, or the two image-effect builders.
 * The class is abstract and keeps no state.
 */
package graphics.curve;

import android.graphics.RenderEffect;
import android.graphics.RuntimeShader;

import graphics.FadeShader;
import shader.effect.ThemedShader;

public abstract class ShaderUniforms {

    /**
     * With two floats, setFloatUniform fills a float2, so p1 becomes x and p2 becomes y. Every
     * control-point helper below works this way.
     */
    public static void applyVerIndentCP1(FadeShader shader, float p1, float p2) {
        shader.setFloatUniform("uVerIndentCP1", p1, p2);
    }

    public static void applyVerCP1(FadeShader shader, float p1, float p2) {
        shader.setFloatUniform("uVerCP1", p1, p2);
    }

    public static void applyVerIndentCP2(FadeShader shader, float p1, float p2) {
        shader.setFloatUniform("uVerIndentCP2", p1, p2);
    }

    public static void applyHorCP1(FadeShader shader, float p1, float p2) {
        shader.setFloatUniform("uHorCP1", p1, p2);
    }

    /**
     * The effect feeds the content it is applied to into the shader's child shader named image, so
     * the shader must declare a uniform shader with that name.
     */
    public static RenderEffect createImageEffect(ThemedShader shader) {
        return RenderEffect.createRuntimeShaderEffect(shader, "image");
    }

    /**
     * Always writes 0.0 rather than taking a value, so switching the ring back on needs a direct
     * setFloatUniform call.
     */
    public static void clearRingActive(ThemedShader shader) {
        shader.setFloatUniform("uRingActive", 0.0f);
    }

    public static void applyShadowIntensity(ThemedShader shader, float intensity) {
        shader.setFloatUniform("uShadowIntensity", intensity);
    }

    /**
     * Targets a CurveView; FadeShader callers write the same uAlpha name through applyAlphaValue.
     */
    public static void applyViewAlpha(CurveView view, float alpha) {
        view.setFloatUniform("uAlpha", alpha);
    }

    /**
     * Writes an int2 in argument order, so applyControl(view, 3, 1) sets uControl to (3, 1).
     */
    public static void applyControl(CurveView view, int curvedValue, int curveEnabled) {
        view.setIntUniform("uControl", curvedValue, curveEnabled);
    }

    public static void applyHlWidthRatio(FadeShader shader, float ratio) {
        shader.setFloatUniform("uHlWidthRatio", ratio);
    }

    public static void applyHorCP1Alt(FadeShader shader, float p1, float p2) {
        shader.setFloatUniform("uHorCP1", p1, p2);
    }

    /**
     * The four floats fill a vec4 in r, g, b, a order and pass through unchanged, so the shader
     * sees whatever range the caller uses.
     */
    public static void applyColor(FadeShader shader, float r, float g, float b, float a) {
        shader.setFloatUniform("uColor", r, g, b, a);
    }

    /**
     * Accepts any RuntimeShader, unlike the helpers typed to FadeShader or ThemedShader.
     */
    public static void applyLength(RuntimeShader shader, float length) {
        shader.setFloatUniform("uLength", length);
    }

    /**
     * Makes the same call as createImageEffect with the same child name.
     */
    public static RenderEffect createImageEffectCopy(ThemedShader shader) {
        return RenderEffect.createRuntimeShaderEffect(shader, "image");
    }

    public static void applyShadowSize(ThemedShader shader, float size) {
        shader.setFloatUniform("uShadowSize", size);
    }

    public static void applyPos(FadeShader shader, float pos) {
        shader.setFloatUniform("uPos", pos);
    }

    public static void applyVerCP2(FadeShader shader, float cp1, float cp2) {
        shader.setFloatUniform("uVerCP2", cp1, cp2);
    }

    /**
     * The ratio passes straight through; nothing here limits it to 0..1.
     */
    public static void applyGradientHoldAlphaRatio(ThemedShader shader, float ratio) {
        shader.setFloatUniform("uGradientHoldAlphaRatio", ratio);
    }

    public static void applyPosAlt(FadeShader shader, float pos) {
        shader.setFloatUniform("uPos", pos);
    }

    public static void applyHorCP2(FadeShader shader, float cp1, float cp2) {
        shader.setFloatUniform("uHorCP2", cp1, cp2);
    }

    public static void applyGradientSplitRatio(ThemedShader shader, float ratio) {
        shader.setFloatUniform("uGradientSplitRatio", ratio);
    }

    public static void applyAlphaValue(FadeShader shader, float alpha) {
        shader.setFloatUniform("uAlpha", alpha);
    }

    public static void applyHorCP2Alt(FadeShader shader, float cp1, float cp2) {
        shader.setFloatUniform("uHorCP2", cp1, cp2);
    }

    public static void applyGradientInnerCurve(ThemedShader shader, float curve) {
        shader.setFloatUniform("uGradientInnerCurve", curve);
    }

    public static void applyVerCP1Alt(FadeShader shader, float cp1, float cp2) {
        shader.setFloatUniform("uVerCP1", cp1, cp2);
    }

    public static void applyHlAlpha(FadeShader shader, float alpha) {
        shader.setFloatUniform("uHlAlpha", alpha);
    }

    public static void applyVerIndentCP1Alt(FadeShader shader, float cp1, float cp2) {
        shader.setFloatUniform("uVerIndentCP1", cp1, cp2);
    }

    public static void applyVerCP2Alt(FadeShader shader, float cp1, float cp2) {
        shader.setFloatUniform("uVerCP2", cp1, cp2);
    }

    public static void applyAlphaValueAlt(FadeShader shader, float alpha) {
        shader.setFloatUniform("uAlpha", alpha);
    }

    public static void applyVerIndentCP2Alt(FadeShader shader, float cp1, float cp2) {
        // Writes the same uniform, with arguments in the same order, as applyVerIndentCP2, so
        // either one can be used.
        shader.setFloatUniform("uVerIndentCP2", cp1, cp2);
    }
}
