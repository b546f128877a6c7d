/*
 * Compiles a RuntimeShader from a raw resource's text, trimmed first. When the debug server flag
 * is on, it also records that source for the concrete subclass.
 */
package app.lighteffect.render;

import android.content.Context;
import android.graphics.RuntimeShader;

import java.util.concurrent.ConcurrentHashMap;

import app.blur.RecordingCanvas;
import app.compat.TwsCompatUtils;
import app.flags.SystemEffectDebug;

public abstract class AssetRuntimeShader extends RuntimeShader {
    public AssetRuntimeShader(Context context, int rawResId) {
        this(TwsCompatUtils.readRawResourceAsString(context, rawResId).trim());
    }

    private AssetRuntimeShader(String shaderSource) {
        super(shaderSource);

        boolean debug = SystemEffectDebug.debugServerEnabled;

        if (!debug) {
            return;
        }

        ConcurrentHashMap map = RecordingCanvas.instances;
        if (shaderSource != null) {
            String simpleName = this.getClass().getSimpleName();
            // Keyed by simple name, so two subclasses sharing one simple name overwrite each
            // other's entry.
            RecordingCanvas.typeRegistry.put(simpleName, shaderSource);
        }

    }
}
