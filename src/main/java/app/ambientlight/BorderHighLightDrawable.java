/*
 * Holds a weak reference to a BorderHighLightEffect and runs consumers on it through runOnEffect,
 * only when the reference is set, the device check passes and the effect is still reachable. A
 * dropped consumer is not logged.
 */
package app.ambientlight;

import app.flags.DeviceUtils;

import com.vivo.systemlighteffect.meshgradient.BorderHighLightEffect;

import ambientlight.drawable.BaseEffectDrawable;

import java.lang.ref.WeakReference;
import java.util.function.Consumer;

public final class BorderHighLightDrawable extends BaseEffectDrawable {
    public WeakReference effectRef;

    public void runOnEffect(Consumer consumer) {
        if (this.effectRef != null) {
            DeviceUtils.getInstance();
            if (DeviceUtils.isSystemEffectSupported()) {
                BorderHighLightEffect effect = (BorderHighLightEffect)this.effectRef.get();
                if (effect != null) {
                    consumer.accept(effect);
                }
            }
        }
    }
}
