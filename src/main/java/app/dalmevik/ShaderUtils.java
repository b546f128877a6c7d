package app.dalmevik;

import android.graphics.RenderEffect;
import android.graphics.RuntimeShader;
import android.graphics.Shader;

import app.blur.BlurShader;
import graphics.curve.ShaderUniforms;
import shader.effect.ThemedShader;

/**
 * Static helpers only. Each one writes the named uniforms of a runtime shader, so the names must
 * match uniforms declared in the target shader's source. The blur helpers write the uniforms of
 * the two blur passes (radius, offset, weight, texSize, uAlpha, hdrRatio).
 */
public abstract class ShaderUtils {

    public static void setCenter(RuntimeShader shader, float x, float y) {
        shader.setFloatUniform("uCenter", x, y);
    }

    public static void setShaderSize(RuntimeShader shader, float width, float height) {
        shader.setFloatUniform("uSize", width, height);
    }

    public static void setDirection(RuntimeShader shader, int direction) {
        shader.setIntUniform("uDirection", direction);
    }

    /**
     * Direction 5 is the one an effect falls back to when its position is reset.
     */
    public static void refreshShader(RuntimeShader shader) {
        setDirection(shader, 5);
    }

    public static void setCornerRadii(RuntimeShader shader, float topLeft, float topRight, float bottomRight, float bottomLeft) {
        // Four components of one float4 uniform, clockwise from the top left corner.
        shader.setFloatUniform("uCornerRadius", topLeft, topRight, bottomRight, bottomLeft);
    }

    public static void setWidth(RuntimeShader shader, float width) {
        shader.setFloatUniform("uWidth", width);
    }

    public static void setHeight(RuntimeShader shader, float height) {
        shader.setFloatUniform("uHeight", height);
    }

    public static void applyPulseAlpha(RuntimeShader shader, float alpha) {
        shader.setFloatUniform("uRingAlpha", alpha);
    }

    /**
     * Stops the shader drawing the ring.
     */
    public static void resetRing(ThemedShader shader) {
        ShaderUniforms.clearRingActive(shader);
    }

    public static RuntimeShader createShader(String source) {
        return new RuntimeShader(source);
    }

    /**
     * Runtime shaders print their own class name in the recorded drawing; other shaders a generic
     * one.
     */
    public static boolean isNamedShader(Shader shader) {
        return shader instanceof RuntimeShader;
    }

    /**
     * Sets the first blur pass's alpha and HDR ratio; the other pass declares neither.
     */
    public static void bind(BlurShader shader, float hdrRatio) {
        shader.setFloatUniform("uAlpha", 1.0f);
        shader.setFloatUniform("hdrRatio", hdrRatio);
    }

    /**
     * The pass reads the content it blurs through its inputShader.
     */
    public static RenderEffect createEffect(RuntimeShader shader) {
        return RenderEffect.createRuntimeShaderEffect(shader, "inputShader");
    }

    public static void setHorizontalSampleCount(RuntimeShader shader, int count) {
        shader.setIntUniform("radius", count);
    }

    public static void setHorizontalOffsets(RuntimeShader shader, float[] offsets) {
        shader.setFloatUniform("offset", offsets);
    }

    public static void setHorizontalWeights(RuntimeShader shader, float[] weights) {
        shader.setFloatUniform("weight", weights);
    }

    public static void setVerticalSampleCount(RuntimeShader shader, int count) {
        shader.setIntUniform("radius", count);
    }

    public static void setVerticalOffsets(RuntimeShader shader, float[] offsets) {
        shader.setFloatUniform("offset", offsets);
    }

    public static void setVerticalWeights(RuntimeShader shader, float[] weights) {
        shader.setFloatUniform("weight", weights);
    }

    /**
     * size holds width and height of the area the pass samples.
     */
    public static void updateShaderSize(RuntimeShader shader, float[] size) {
        shader.setFloatUniform("texSize", size);
    }

    public static void updateEffectSize(RuntimeShader shader, float[] size) {
        shader.setFloatUniform("texSize", size);
    }
}
