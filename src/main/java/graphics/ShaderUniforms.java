/*
 * Static helpers that write named uniform values into shaders, plus two wrappers that measure and
 * build a single-line BoringLayout. Each setter forwards its arguments unchanged under a fixed
 * uniform name, so the shader source must declare that uniform with a matching component count;
 * RuntimeShader throws IllegalArgumentException for a name it does not declare. No state is kept,
 * so the setters may run in any order before drawing.
 */
package graphics;

import android.graphics.RuntimeShader;
import android.text.BoringLayout;
import android.text.Layout;
import android.text.TextDirectionHeuristic;
import android.text.TextPaint;
import android.text.TextUtils;

import shader.effect.ThemedShader;

public abstract class ShaderUniforms {
    public static void setAlpha(FadeShader shader, float f) {
        shader.setFloatUniform("uAlpha", f);
    }

    /**
     * Returns null when the text cannot use a BoringLayout, for example when it contains a line
     * break, so callers must check the result before passing it to createBoringLayout. The true
     * flag turns on fallback line spacing, the same flag createBoringLayout passes, so measured
     * and laid-out heights agree.
     */
    public static BoringLayout.Metrics getBoringMetrics(CharSequence text, TextPaint paint, TextDirectionHeuristic heuristic) {
        return BoringLayout.isBoring(text, paint, heuristic, true, null);
    }

    public static BoringLayout createBoringLayout(CharSequence text, TextPaint paint, int width, Layout.Alignment alignment, BoringLayout.Metrics metrics, boolean includePad, TextUtils.TruncateAt ellipsize, int ellipsizedWidth) {
        // Fixes the spacing multiplier at 1 and extra spacing at 0, so line height comes only from
        // the metrics and includePad.
        return new BoringLayout(text, paint, width, alignment, 1f, 0f, metrics, includePad, ellipsize, ellipsizedWidth, true);
    }

    /**
     * Writes the same uAlpha uniform as setAlpha(FadeShader, float).
     */
    public static void setAlphaValue(FadeShader shader, float f) {
        shader.setFloatUniform("uAlpha", f);
    }

    /**
     * Resets any named float uniform to 0; the shader must still declare that name.
     */
    public static void clearFloatUniform(FadeShader shader, String name) {
        shader.setFloatUniform(name, 0.0f);
    }

    public static void setFloatUniform(FadeShader shader, String name, float f) {
        shader.setFloatUniform(name, f);
    }

    public static void setScale(FadeShader fadeShader, float f) {
        fadeShader.setFloatUniform("uScale", f);
    }

    public static void setRatio(RuntimeShader runtimeShader, float f) {
        runtimeShader.setFloatUniform("uRatio", f);
    }

    public static void setTopWarp(FadeShader fadeShader, float f) {
        fadeShader.setFloatUniform("uTopWarp", f);
    }

    public static void setBottomWarp(FadeShader fadeShader, float f) {
        fadeShader.setFloatUniform("uBottomWarp", f);
    }

    public static void setLeftWarp(FadeShader fadeShader, float f) {
        fadeShader.setFloatUniform("uLeftWarp", f);
    }

    public static void setRightWarp(FadeShader fadeShader, float f) {
        fadeShader.setFloatUniform("uRightWarp", f);
    }

    /**
     * The four floats fill uColor's components in order; setColor below writes the same uniform
     * the same way.
     */
    public static void setColorValues(ThemedShader shader, float f, float f2, float f3, float f4) {
        shader.setFloatUniform("uColor", f, f2, f3, f4);
    }

    public static void setAlpha(ThemedShader shader, float f) {
        shader.setFloatUniform("uAlpha", f);
    }

    /**
     * Always writes 0; no other gradient type can be chosen through this helper.
     */
    public static void setGradientType(ThemedShader shader) {
        shader.setIntUniform("uGradientType", 0);
    }

    public static void setColor(ThemedShader shader, float f, float f2, float f3, float f4) {
        shader.setFloatUniform("uColor", f, f2, f3, f4);
    }

    public static void setPos(ThemedShader shader, float f) {
        shader.setFloatUniform("uPos", f);
    }

    public static void setArea2Bottom(ThemedShader themedShader, float f) {
        themedShader.setFloatUniform("uArea2Bottom", f);
    }

    public static void setArea1Bottom(ThemedShader themedShader, float f) {
        themedShader.setFloatUniform("uArea1Bottom", f);
    }

    /**
     * Each control-point setter writes a two-component uniform, so the shader must declare exactly
     * two floats under that name.
     */
    public static void setVerCP1(ThemedShader themedShader, float f, float f2) {
        themedShader.setFloatUniform("uVerCP1", f, f2);
    }

    public static void setVerCP2(ThemedShader themedShader, float f, float f2) {
        themedShader.setFloatUniform("uVerCP2", f, f2);
    }

    public static void setHorCP1(ThemedShader themedShader, float f, float f2) {
        themedShader.setFloatUniform("uHorCP1", f, f2);
    }

    public static void setHorCP2(ThemedShader themedShader, float f, float f2) {
        themedShader.setFloatUniform("uHorCP2", f, f2);
    }

    public static void setVerIndentCP1(ThemedShader themedShader, float f, float f2) {
        themedShader.setFloatUniform("uVerIndentCP1", f, f2);
    }

    public static void setVerIndentCP2(ThemedShader themedShader, float f, float f2) {
        themedShader.setFloatUniform("uVerIndentCP2", f, f2);
    }

    /**
     * The array length must equal the uniform's component count, for example four entries for an
     * RGBA color.
     */
    public static void setBgColor(FadeShader fadeShader, float[] color) {
        fadeShader.setFloatUniform("uBgColor", color);
    }

    public static void setAngle(RuntimeShader runtimeShader, float f) {
        runtimeShader.setFloatUniform("uAngle", f);
    }

    public static void setGradientRatio(RuntimeShader runtimeShader, float f) {
        runtimeShader.setFloatUniform("uGradientRatio", f);
    }

    public static void setArea2BottomAlpha(RuntimeShader runtimeShader) {
        runtimeShader.setFloatUniform("uArea2BottomAlpha", 0.4f);
    }
}
