package uniforms;

import android.graphics.RuntimeShader;

/**
 * Static helpers only. Each one writes named uniforms of the touch-light ring shader (its ring
 * and its node), so the names must match uniforms declared in the shader's source.
 */
public abstract class LightAlphaUtils {

    /** 1.0 draws the ring, 0.0 hides it; the same float uniform ShaderUniforms.clearRingActive clears. */
    public static void setRingEnabled(RuntimeShader shader, float enabled) {
        shader.setFloatUniform("uRingActive", enabled);
    }

    public static void setRingRadius(RuntimeShader shader, float radius) {
        shader.setFloatUniform("uRingRadius", radius);
    }

    public static void setRingInnerFeather(RuntimeShader shader, float feather) {
        shader.setFloatUniform("uRingInnerFeather", feather);
    }

    public static void setRingOuterFeather(RuntimeShader shader, float feather) {
        shader.setFloatUniform("uRingOuterFeather", feather);
    }

    public static void setRingEdgeSoftness(RuntimeShader shader, float softness) {
        shader.setFloatUniform("uRingEdgeSoftness", softness);
    }

    public static void setNodeRadius(RuntimeShader shader, float radius) {
        shader.setFloatUniform("uNodeRadius", radius);
    }

    /** Channels in 0..1. */
    public static void setColor(RuntimeShader shader, float r, float g, float b) {
        shader.setFloatUniform("uColor", r, g, b);
    }

    public static void setNodeAlpha(RuntimeShader shader, float alpha) {
        shader.setFloatUniform("uNodeAlpha", alpha);
    }

    /** Stops the shader drawing the node: its alpha and radius go to 0. */
    public static void clearNode(RuntimeShader shader) {
        setNodeAlpha(shader, 0.0f);
        setNodeRadius(shader, 0.0f);
    }
}
