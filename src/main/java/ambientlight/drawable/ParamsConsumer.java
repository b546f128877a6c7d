/*
 * Passes four floats and an effect id to AmbientLightEffect.A. Both branches make the same call,
 * so kind does not change the outcome.
 */
package ambientlight.drawable;

import com.vivo.systemlighteffect.ambientlight.AmbientLightEffect;

import java.util.function.Consumer;

// Consumer passing four float values and an effect id to an ambient light effect
public final class ParamsConsumer implements Consumer {
    public final int kind;
    public final int effectId;
    public final float first;
    public final float second;
    public final float third;
    public final float fourth;
    public ParamsConsumer(float first, float second, float third, float fourth, int effectId, int kind) {
        this.kind = kind;
        this.effectId = effectId;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    @Override
    public void accept(Object effectObj) {
        switch (kind) {
            case 0:
                AmbientLightEffect effect = (AmbientLightEffect) effectObj;
                // The id goes last in this call. AmbientLightDrawable.withColor supplies outerR,
                // outerG, outerB and inner as the four floats and color as the id.
                effect.A(first, second, third, fourth, effectId);
                break;
            default:
                AmbientLightEffect otherEffect = (AmbientLightEffect) effectObj;
                otherEffect.A(first, second, third, fourth, effectId);
                break;
        }
    }
}
