/*
 * Runtime shader for a stroked shape with an optional gradient fill. The constructor writes every
 * stroke and fill uniform once from zeroed fields and arrays. Afterwards, setFillGradientAlpha
 * re-uploads the five fill alpha ratios, but only when one of them changes.
 */
package graphics;

import android.content.Context;

import app.lighteffect.render.AssetRuntimeShader;
import common.AppContextHolder;

public final class StrokeShader extends AssetRuntimeShader {

    public float width;
    public float height;
    public float left;
    public float top;
    public float radius;
    /**
     * fillColorRgba holds 4 floats, and fillGradientLenRatio and fillGradientAlpha hold 5 each;
     * these are the lengths the constructor uploads.
     */
    public final float[] fillColorRgba;
    public boolean enableFillGradient;
    public final float[] fillGradientLenRatio;
    public final float[] fillGradientAlpha;

    public final void setFillGradientAlpha(float... alphaRatios) {
        // An empty call changes nothing.
        if (alphaRatios.length == 0) {
            return;
        }

        boolean changed = false;
        // At most five values are used and any extra ones are ignored. A shorter array replaces
        // only the leading entries, so (1, 0) over five zeros gives 1, 0, 0, 0, 0.
        int max = Math.min(5, alphaRatios.length);

        for (int i = 0; i < max; ++i) {
            changed |= alphaRatios[i] != fillGradientAlpha[i];
        }
        // If nothing differs, the upload is skipped so the uniform is not rewritten with identical
        // values.
        if (!changed) {
            return;
        }

        // All five stored values are uploaded even when fewer of them were replaced.
        System.arraycopy(alphaRatios, 0, fillGradientAlpha, 0, max);
        WaveUniforms.setFillGradientAlphaRatio(this, fillGradientAlpha);
    }

    public StrokeShader(Context context) {
        super(context, 2131755033);
        left = 0.0f;
        top = 0.0f;
        width = 0.0f;
        // The stroke arrays are local and zero-filled, so the stroke uniforms receive zeros,
        // including a fully transparent stroke color, and the arrays are not kept on the object.
        float[] strokeGradientLenRatio = new float[5];
        float[] strokeGradientAlphaRatio = new float[5];
        float[] strokeColorRgba = new float[4];
        fillColorRgba = new float[4];
        enableFillGradient = false;
        fillGradientLenRatio = new float[5];
        fillGradientAlpha = new float[5];
        EdgeUniforms.resetLeft(this);
        WaveUniforms.setTop(this, top);
        // height and radius are never assigned here, so they keep Java's default of 0.
        EdgeUniforms.setResolution(this, width, height);
        EdgeUniforms.setCornerRadius(this, radius);
        EdgeUniforms.resetStrokeWidth(this);
        EdgeUniforms.setStrokeMode(this, AppContextHolder.ordinal(3));
        EdgeUniforms.disableStrokeGradient(this);
        EdgeUniforms.setStrokeColor(this, strokeColorRgba[0], strokeColorRgba[1], strokeColorRgba[2], strokeColorRgba[3]);
        EdgeUniforms.setStrokeGradientLenRatio(this, strokeGradientLenRatio);
        EdgeUniforms.setStrokeGradientAlphaRatio(this, strokeGradientAlphaRatio);
        WaveUniforms.setFillColor(this, fillColorRgba[0], fillColorRgba[1], fillColorRgba[2], fillColorRgba[3]);
        WaveUniforms.setFillGradientEnabled(this, enableFillGradient ? 1 : 0);
        WaveUniforms.setFillGradientLenRatio(this, fillGradientLenRatio);
        WaveUniforms.setFillGradientAlphaRatio(this, fillGradientAlpha);
    }
}
