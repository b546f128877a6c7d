/*
 * Keeps weak references to a view and to the light effects drawn on it, so the holder never keeps
 * them alive. Each with-method hands its referent to a consumer only when the reference is set,
 * the device supports system effects and the object has not been collected; otherwise the consumer
 * is not called. setLevel uses these methods to send one level to the frame-rate listener and to
 * every present effect.
 */
package alert;

import android.view.View;

import app.analytics.DeviceHelper;
import app.flags.DeviceUtils;

import com.vivo.fastrenderengine.mirozo.MiroZoEffect;
import com.vivo.systemlighteffect.ambientlight.AmbientLightEffect;
import com.vivo.systemlighteffect.meshgradient.BorderHighLightEffect;
import com.vivo.systemlighteffect.meshgradient.v2.MeshGradientEffect;

import app.animation6.AnimationDispatcher;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.function.Consumer;

public final class ViewEffectHolder {
    public static int sCount;
    /**
     * tag prefixes the names of attached effects, and colorIndex is passed to the attacher; both
     * are read when the border effect is built.
     */
    public String tag;
    public int colorCount;
    public int colorIndex;
    public int flags;
    public int level;
    public WeakReference borderEffectRef;
    public WeakReference meshGradientRef;
    public WeakReference ambientLightRef;
    public WeakReference fastRenderRef;
    public WeakReference viewRef;
    public WeakReference listenerRef;

    public final void withAmbientLight(Consumer consumer) {
        if (this.ambientLightRef != null) {
            // Only the singleton is fetched and null-checked here; the support test itself is a
            // static call.
            DeviceUtils.getInstance().getClass();
            if (DeviceUtils.isSystemEffectSupported()) {
                AmbientLightEffect ambientLightEffect = (AmbientLightEffect) this.ambientLightRef.get();
                if (ambientLightEffect != null) {
                    consumer.accept(ambientLightEffect);
                    return;
                }
                DeviceHelper.logWarn("ViewEffect", "ifAmbientLightEffectNotNUll: ambient light effect is null");
                return;
            }
        }
        // This debug line is reached both when no ambient reference is set and when system effects
        // are unsupported; a collected effect logs a warning instead.
        DeviceHelper.logDebug("ViewEffect", "ifAmbientLightEffectNotNUll: is not support system effect");
    }

    public final void withBorderEffect(Consumer consumer) {
        if (this.borderEffectRef != null) {
            DeviceUtils.getInstance().getClass();
            if (DeviceUtils.isSystemEffectSupported()) {
                BorderHighLightEffect borderHighLightEffect = (BorderHighLightEffect) this.borderEffectRef.get();
                if (borderHighLightEffect != null) {
                    consumer.accept(borderHighLightEffect);
                }
            }
        }
    }

    public final void withMeshGradient(Consumer consumer) {
        if (this.meshGradientRef != null) {
            DeviceUtils.getInstance().getClass();
            if (DeviceUtils.isSystemEffectSupported()) {
                MeshGradientEffect meshGradientEffect = (MeshGradientEffect) this.meshGradientRef.get();
                if (meshGradientEffect != null) {
                    consumer.accept(meshGradientEffect);
                }
            }
        }
    }

    public final void withFastRender(Consumer consumer) {
        if (this.fastRenderRef != null) {
            DeviceUtils.getInstance().getClass();
            if (DeviceUtils.isSystemEffectSupported()) {
                MiroZoEffect miroZoEffect = (MiroZoEffect) this.fastRenderRef.get();
                if (miroZoEffect != null) {
                    consumer.accept(miroZoEffect);
                }
            }
        }
    }

    /**
     * The view is gated like the effects, so view work also stops on devices without system effect
     * support.
     */
    public final void withView(Consumer consumer) {
        Reference viewRef = this.viewRef;
        if (viewRef != null) {
            DeviceUtils.getInstance().getClass();
            if (DeviceUtils.isSystemEffectSupported()) {
                View view = (View) viewRef.get();
                if (view != null) {
                    consumer.accept(view);
                }
            }
        }
    }

    public final void setLevel(int i) {
        Reference listenerRef = this.listenerRef;
        if (listenerRef != null) {
            AnimationDispatcher listener = (AnimationDispatcher) listenerRef.get();
            if (listener != null) {
                listener.setFrameRate(i);
            }
        }
        // The level is stored even when no listener or effect is present. Each effect type then
        // gets its own command consumer carrying the same level, and any missing effect is
        // skipped.
        this.level = i;
        withBorderEffect(new EffectCommandConsumer(i, 5));
        withFastRender(new EffectCommandConsumer(i, 6));
        withAmbientLight(new EffectCommandConsumer(i, 7));
        withMeshGradient(new EffectCommandConsumer(i, 4));
    }
}
