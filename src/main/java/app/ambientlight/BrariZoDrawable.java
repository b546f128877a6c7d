/*
 * Runs consumers on a weakly held BreathInnerLightEffect through runOnEffect when the reference is
 * set, the device check passes and the effect is still reachable.
 */
package app.ambientlight;

import app.analytics.DeviceHelper;

import app.flags.DeviceUtils;

import com.vivo.systemlighteffect.jalnetor.BreathInnerLightEffect;

import ambientlight.drawable.BaseEffectDrawable;

import java.lang.ref.WeakReference;
import java.util.function.Consumer;

public final class BrariZoDrawable extends BaseEffectDrawable {
    public WeakReference<BreathInnerLightEffect> effectRef;

    public void runOnEffect(Consumer consumer) {
        if (effectRef != null) {
            DeviceUtils.getInstance();
            if (DeviceUtils.isSystemEffectSupported()) {
                BreathInnerLightEffect effect = effectRef.get();
                if (effect != null) {
                    consumer.accept(effect);
                }
                // A collected effect returns here silently; only a null reference or a failed
                // device check is logged.
                return;
            }
        }

        DeviceHelper.logInfo("BrariZoDrawable", "ifBreathEffectNotNull: mBreathEffectRef is null or device not supported");
    }
}
