/*
 * Runtime shaders that output a fade. The no-argument form builds an inline program whose only
 * uniform is uAlpha, and the other form loads one of three raw programs chosen by n.
 */
package graphics;

import android.content.Context;
import android.graphics.RuntimeShader;

import app.compat.TwsCompatUtils;

public final class FadeShader extends RuntimeShader {

    public FadeShader() {
        // Every channel equals y cubed times 0.25 times uAlpha, so at y = 1 with uAlpha 1 each
        // channel is 0.25.
        super("uniform float uAlpha;\nhalf4 main(float2 fragCoord) {\n    return half4(1.) * pow(fragCoord.y, 3.) * 0.25 * uAlpha;\n}\n");
    }

    public void applyParams(final float[] array) {
        // The raw programs declare one half4 "color" uniform, which takes the four values.
        setFloatUniform("color", array[0], array[1], array[2], array[3]);
    }

    public FadeShader(final Context context, int n) {
        super(
                TwsCompatUtils.readRawResourceAsString(
                    context,
                    n == 1
                            ? 2131755114
                            : (n == 2 ? 2131755123 : 2131755116)
                )
        );
    }
}
