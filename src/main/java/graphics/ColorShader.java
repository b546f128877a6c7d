/*
 * Runtime shader whose colors arrive as packed ARGB ints and are uploaded as floats in 0..1,
 * either to an indexed color uniform or to the background color.
 */
package graphics;

import android.content.Context;
import android.graphics.Color;

import app.lighteffect.render.AssetRuntimeShader;
import com.vivo.videoeditorsdk.superresolution.StringUtils2;

public final class ColorShader extends AssetRuntimeShader {

    public int minIndex;
    public int maxIndex;

    public final void setColorWithAlpha(float alpha, int index, int colorInt) {
        float r = Color.red(colorInt) / 255.0f;
        float g = Color.green(colorInt) / 255.0f;
        float b = Color.blue(colorInt) / 255.0f;
        // The color's own alpha is scaled by the alpha argument, so alpha 255 with 0.5 gives 0.5.
        // The RGB values are not multiplied by alpha.
        float a = (Color.alpha(colorInt) * alpha) / 255.0f;
        EdgeUniforms.setNamedColor(this, StringUtils2.withIndex(index, "uColor"), r, g, b, a);
    }

    public final void setColor(final int n) {
        EdgeUniforms.setBackgroundColor(this, Color.red(n) / 255.0f, Color.green(n) / 255.0f, Color.blue(n) / 255.0f, Color.alpha(n) / 255.0f);
    }

    public ColorShader(final Context context, final int n) {
        super(context, n);
    }
}
