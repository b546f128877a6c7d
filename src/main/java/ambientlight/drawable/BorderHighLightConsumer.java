/*
 * Applies a corner radius pair to a BorderHighLightEffect. Both branches of accept call
 * setCornerRadius(ratio, width) in the same way, so kind has no effect on the result.
 */
package ambientlight.drawable;

import com.vivo.systemlighteffect.meshgradient.BorderHighLightEffect;

import java.util.function.Consumer;

// Consumer with float params for a border highlight effect
public final class BorderHighLightConsumer implements Consumer {
    public final int kind;
    public final float ratio;
    public final float width;
    public BorderHighLightConsumer(float ratio, float width, int kind) {
        this.kind = kind;
        this.ratio = ratio;
        this.width = width;
    }

    @Override
    public void accept(Object effectObj) {
        switch (kind) {
            case 0:
                BorderHighLightEffect borderHighLightEffect = (BorderHighLightEffect) effectObj;
                // AmbientLightDrawable.withSize passes size as ratio and shape as width.
                borderHighLightEffect.setCornerRadius(ratio, width);
                break;
            default:
                BorderHighLightEffect otherEffect = (BorderHighLightEffect) effectObj;
                otherEffect.setCornerRadius(ratio, width);
                break;
        }
    }
}
