/*
 * An AssetRuntimeShader subclass adding public start-point and column and row fields; its
 * constructor only forwards the context and shader resource id.
 */
package graphics.curve;

import android.content.Context;

import app.lighteffect.render.AssetRuntimeShader;

public final class CurveView extends AssetRuntimeShader {
    public float mStartX;
    public float mStartY;
    public int mColumns;
    public int mRows;

    public CurveView(Context context, int shaderResId) {
        super(context, shaderResId);
    }
}
