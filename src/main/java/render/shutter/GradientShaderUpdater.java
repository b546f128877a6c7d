/*
 * Adapts a WaveView2 to frame, tick, end and canvas callbacks. onFrame rebuilds the inner and
 * outline paths, points all three strokes at the outline path, gives each paint a new horizontal
 * gradient across the view width, and then calls updateSize. apply clips the inner path out of the
 * canvas so that later drawing lands only outside it. onUpdate, selected by kind, moves progress
 * up or down and refreshes blur, and onEnd stops the view only for kind 3.
 */
package render.shutter;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Shader;

import app.animation6.EffectCallback;
import app.animation6.FloatListener;
import app.blur.CanvasEffect;
import app.lighteffect.render.FrameListener;
import com.vivo.fastrenderengine.glow.WaveView2;

public final class GradientShaderUpdater implements FrameListener, FloatListener, EffectCallback, CanvasEffect {

    /** Selects the case body inside the per-mode update methods. */
    public final int kind;
    public final WaveView2 target;

    public GradientShaderUpdater(WaveView2 target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onFrame() {
        WaveView2 v2 = target;
        // The inner path is built with a factor of 1.0 before the outline, and apply later clips
        // against it.
        v2.buildInsetPath(v2.innerPath, 1.0f);
        WaveView2 v4 = target;
        v4.buildOutlinePath(v4.outerPath);
        // All three strokes share one Path instance, so any later change to outerPath shows up in
        // every stroke.
        target.innerStroke.path = target.outerPath;
        target.middleStroke.path = target.outerPath;
        target.outerStroke.path = target.outerPath;
        WaveView2 v5 = target;
        // A new gradient is made on each frame, running from x 0 to the current width, so a width
        // change is picked up; CLAMP repeats the edge colours beyond the ends.
        v5.innerStroke.paint.setShader(new LinearGradient(0.0f, 0.0f, v5.width, 0.0f, WaveView2.GRADIENT_COLORS, WaveView2.GRADIENT_POSITIONS, Shader.TileMode.CLAMP));
        WaveView2 v6 = target;
        v6.middleStroke.paint.setShader(new LinearGradient(0.0f, 0.0f, v6.width, 0.0f, WaveView2.GRADIENT_COLORS, WaveView2.GRADIENT_POSITIONS, Shader.TileMode.CLAMP));
        WaveView2 v7 = target;
        v7.outerStroke.paint.setShader(new LinearGradient(0.0f, 0.0f, v7.width, 0.0f, WaveView2.GRADIENT_COLORS, WaveView2.GRADIENT_POSITIONS, Shader.TileMode.CLAMP));
        target.updateSize();
    }

    @Override
    public void apply(Canvas canvas) {
        WaveView2 v2 = target;
        canvas.clipOutPath(v2.innerPath);
    }

    @Override
    public void onUpdate(int remainingMs, float elapsed) {
        switch (kind) {
            case 1: {
                // Example: progress 0.5 plus a 35 ms tick gives 0.6; a full rise from 0 takes 350
                // ms, and Math.min caps it at 1.
                target.progress = Math.min(1.0f, target.progress + remainingMs / 350.0f);
                target.updateAlphas(target.progress);
                target.updateBlur();
                break;
            }
            case 2: {
                // Falls at the slower rate of 1 per 1000 ms, stopping at 0.
                target.progress = Math.max(0.0f, target.progress - remainingMs / 1000.0f);
                target.updateAlphas(target.progress);
                target.updateBlur();
                break;
            }
            case 4: {
                target.updateBlur();
                break;
            }
            default: {
                target.updateBlur();
                break;
            }
        }
    }

    @Override
    public void onEnd() {
        switch (kind) {
            case 3: {
                target.stop();
                break;
            }
            default: {
                break;
            }
        }
    }
}
