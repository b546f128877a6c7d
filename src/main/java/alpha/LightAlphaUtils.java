package alpha;

import android.graphics.RuntimeShader;

/**
 * Uniform setter of the ring shader that the spinner's edge node draws with.
 */
public final class LightAlphaUtils {
    private LightAlphaUtils() {
    }

    /** The ring's radius in pixels, measured from the centre to the middle of the stroke. */
    public static void setRadius(RuntimeShader shader, float radius) {
        shader.setFloatUniform("uRadius", radius);
    }
}
