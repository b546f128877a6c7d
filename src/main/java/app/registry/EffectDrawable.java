/*
 * Adapts a BaseCanvasEffect into a Drawable that a view can host in a background or foreground
 * slot. Drawing goes straight to the view's canvas, or through a RecordingCanvas while the debug
 * server is enabled and initialized, which captures the effect's draw calls into a history list.
 * Each renderer is listed in RecordingCanvas.instances under a key built from its effect, and
 * setEffect moves that listing when the effect changes. Bound changes are forwarded to the effect
 * along with its previous size.
 */
package app.registry;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import app.blur.RecordingCanvas;

import app.flags.SystemEffectDebug;

public final class EffectDrawable extends Drawable {
    public BaseCanvasEffect effect;
    public int height;
    /**
     * Created on the first debug draw and reused for every later frame.
     */
    public RecordingCanvas renderer = null;
    public int width;

    /**
     * Class simple name, a hash sign and the hex identity hash; a subclass Foo with identity hash
     * 255 gives Foo#ff.
     */
    public static String effectKey(BaseCanvasEffect baseCanvasEffect) {
        return baseCanvasEffect.getClass().getSimpleName() + "#" + Integer.toHexString(System.identityHashCode(baseCanvasEffect));
    }

    public final void setEffect(BaseCanvasEffect baseCanvasEffect) {
        BaseCanvasEffect baseCanvasEffect2;
        RecordingCanvas recordingCanvas = this.renderer;
        // Removes the old effect's key before the field changes, so one renderer is not listed
        // under both keys.
        if (recordingCanvas != null && (baseCanvasEffect2 = this.effect) != null) {
            String key = effectKey(baseCanvasEffect2);
            RecordingCanvas.instances.remove(key);
        }
        // With no renderer yet nothing is listed here; draw does it when it creates the renderer.
        if (baseCanvasEffect != null && recordingCanvas != null) {
            RecordingCanvas recordingCanvas2 = this.renderer;
            String key2 = effectKey(baseCanvasEffect);
            RecordingCanvas.instances.put(key2, new WeakReference(recordingCanvas2));
        }
        this.effect = baseCanvasEffect;
    }

    @Override
    public final void draw(Canvas canvas) {
        BaseCanvasEffect baseCanvasEffect = this.effect;
        // A hardware-capable effect draws only on a hardware-accelerated canvas, an effect
        // reporting false draws on any canvas, and a null effect draws nothing.
        if (baseCanvasEffect != null && ((baseCanvasEffect.supportsHardwareRendering() && canvas.isHardwareAccelerated()) || !this.effect.supportsHardwareRendering())) {
            if (SystemEffectDebug.debugServerEnabled && SystemEffectDebug.initialized) {
                if (this.renderer == null) {
                    this.renderer = new RecordingCanvas();
                    String key = effectKey(this.effect);
                    RecordingCanvas.instances.put(key, new WeakReference(this.renderer));
                }
                RecordingCanvas recordingCanvas = this.renderer;
                recordingCanvas.target = canvas;
                // Resets the per-frame state so records from the previous frame do not mix into
                // this one.
                recordingCanvas.records.clear();
                recordingCanvas.callCounter.set(0);
                recordingCanvas.recording = true;
                this.effect.draw(this.renderer);
                RecordingCanvas recordingCanvas2 = this.renderer;
                recordingCanvas2.recording = false;
                Canvas canvas2 = recordingCanvas2.target;
                if (canvas2 != null) {
                    // The target canvas size is stored before the target is dropped below.
                    recordingCanvas2.pendingCount = canvas2.getWidth();
                    recordingCanvas2.errorCount = recordingCanvas2.target.getHeight();
                }
                // Replaces history with a copy of this frame's records, taken under the records
                // lock.
                synchronized (recordingCanvas2.records) {
                    recordingCanvas2.history = new ArrayList<>(recordingCanvas2.records);
                }
                // Cleared so the renderer holds no canvas between frames.
                this.renderer.target = null;
            } else {
                this.effect.draw(canvas);
            }
        }
    }

    @Override
    public final int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public final void onBoundsChange(Rect rect) {
        BaseCanvasEffect baseCanvasEffect = this.effect;
        if (baseCanvasEffect != null) {
            // Passes the new size, then the previous one. width and height start at 0, so the
            // first call reports a previous size of 0 by 0; with no effect set, the stored size is
            // not updated.
            baseCanvasEffect.setSize(rect.width(), rect.height(), this.width, this.height);
            this.width = rect.width();
            this.height = rect.height();
        }
    }

    /**
     * Alpha and color filters set on this drawable do not change what is drawn.
     */
    @Override
    public final void setAlpha(int i) {
    }

    @Override
    public final void setColorFilter(ColorFilter colorFilter) {
    }
}
