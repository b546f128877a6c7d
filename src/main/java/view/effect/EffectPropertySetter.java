/*
 * A Consumer that writes one integer into the builder's ViewEffectHolder, chosen by propertyId.
 * setEffectDrawOrder hands it to withView, and the view argument is not used.
 */
package view.effect;

import alert.ViewEffectHolder;

import java.util.function.Consumer;

public final class EffectPropertySetter implements Consumer {
    public final LightEffectBuilder builder;
    public final int propertyId;
    public final int value;

    public EffectPropertySetter(LightEffectBuilder builder, int propertyId, int value) {
        this.builder = builder;
        this.propertyId = propertyId;
        this.value = value;
    }

    @Override
    public final void accept(Object view) {
        ViewEffectHolder effect = builder.effect;
        int i = this.propertyId;
        int v = this.value;
        // Other effect types are ignored.
        if (i != 8) {
            switch (i) {
                case 3:
                    effect.colorIndex = v;
                    break;
                case 4:
                    effect.colorCount = v;
                    break;
            }
        } else effect.flags = v;
    }
}
