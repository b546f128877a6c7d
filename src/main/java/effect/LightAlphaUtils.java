package effect;

import android.graphics.RuntimeShader;

/**
 * Writes the alpha uniform of the ambient light shaders. A shader that does not declare uAlpha
 * makes RuntimeShader throw.
 */
public final class LightAlphaUtils {

    public static void applyAlpha(RuntimeShader shader, float alpha) {
        shader.setFloatUniform("uAlpha", alpha);
    }
}
