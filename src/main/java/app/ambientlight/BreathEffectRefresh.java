/*
 * Consumer that calls exitAnimation on the BreathInnerLightEffect it receives, and does nothing
 * else.
 */
package app.ambientlight;

import com.vivo.systemlighteffect.jalnetor.BreathInnerLightEffect;

import java.util.function.Consumer;

public final class BreathEffectRefresh implements Consumer<BreathInnerLightEffect> {
    @Override
    public void accept(BreathInnerLightEffect effect) {
        effect.exitAnimation();
    }
}
