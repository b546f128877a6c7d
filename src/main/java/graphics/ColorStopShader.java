/*
 * Uploads a gradient of up to ten color stops. The stop count always goes to colorCount, and the
 * flattened colors and the step positions go to the colorsN and stepsN uniforms whose suffix
 * equals that count.
 */
package graphics;

import android.content.Context;

import app.lighteffect.render.AssetRuntimeShader;
import device2.TwsUtils;

public final class ColorStopShader extends AssetRuntimeShader {

    public final void applyColorStops(float[][] flattened, float[] steps) {
        // colorCount is written for every length, including 0, 1 and more than 10; for those
        // lengths no colors or steps are uploaded.
        GradientUniforms.setColorCount(this,flattened.length);
        // Each count has its own uniform pair, so 4 stops go to colors4 and steps4. The steps
        // array length must match what the chosen stepsN uniform declares.
        switch (flattened.length) {
            case 10:
                GradientUniforms.setColors10(this, TwsUtils.flatten(flattened));
                GradientUniforms.setSteps10(this, steps);
                break;
            case 9:
                GradientUniforms.setColors9(this, TwsUtils.flatten(flattened));
                GradientUniforms.setSteps9(this, steps);
                break;
            case 8:
                GradientUniforms.setColors8(this, TwsUtils.flatten(flattened));
                GradientUniforms.setSteps8(this, steps);
                break;
            case 7:
                GradientUniforms.setColors7(this, TwsUtils.flatten(flattened));
                GradientUniforms.setSteps7(this, steps);
                break;
            case 6:
                GradientUniforms.setColors6(this, TwsUtils.flatten(flattened));
                GradientUniforms.setSteps6(this, steps);
                break;
            case 5:
                GradientUniforms.setColors5(this, TwsUtils.flatten(flattened));
                GradientUniforms.setSteps5(this, steps);
                break;
            case 4:
                GradientUniforms.setColors4(this, TwsUtils.flatten(flattened));
                GradientUniforms.setSteps4(this, steps);
                break;
            // Counts 2 and 3 are set through GlowUniforms, and 4 to 10 through GradientUniforms;
            // either way each call only writes the named uniform.
            case 3:
                GlowUniforms.setColors3(this, TwsUtils.flatten(flattened));
                GlowUniforms.setSteps3(this, steps);
                break;
            case 2:
                GlowUniforms.setColors2(this, TwsUtils.flatten(flattened));
                GlowUniforms.setSteps2(this, steps);
                break;
            case 1:
            default:
                break;
        }
    }

    public ColorStopShader(Context context, int n) {
        super(context, n);
    }
}
