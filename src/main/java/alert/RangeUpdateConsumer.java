/*
 * Forwards one int and eight floats, captured at construction, unchanged and in the same order to
 * the u method of the AmbientLightEffect it receives.
 */
package alert;

import com.vivo.systemlighteffect.ambientlight.AmbientLightEffect;

import java.util.function.Consumer;

public final class RangeUpdateConsumer implements Consumer {

    public final int i;

    public final float f1;

    public final float f2;

    public final float f3;

    public final float f4;

    public final float f5;

    public final float f6;

    public final float f7;

    public final float f8;

    /**
     * Each branch makes the identical u call, so 0, 1 and any other value give the same result.
     */
    public final int variant;

    public RangeUpdateConsumer(int i, float f1, float f2, float f3, float f4, float f5, float f6, float f7, float f8, int variant) {
        this.variant = variant;
        this.i = i;
        this.f1 = f1;
        this.f2 = f2;
        this.f3 = f3;
        this.f4 = f4;
        this.f5 = f5;
        this.f6 = f6;
        this.f7 = f7;
        this.f8 = f8;
    }

    @Override
    public final void accept(Object obj) {
        // Only f8 is copied into a local before the switch; the other fields are read in place,
        // which gives the same values because every field is final.
        float f8 = this.f8;
        switch (variant) {
            case 0: {
                AmbientLightEffect ambientLightEffect = (AmbientLightEffect) obj;
                ambientLightEffect.u(this.i, this.f1, this.f2, this.f3, this.f4, this.f5, this.f6, this.f7, f8);
                break;
            }
            case 1: {
                AmbientLightEffect ambientLightEffect = (AmbientLightEffect) obj;
                ambientLightEffect.u(this.i, this.f1, this.f2, this.f3, this.f4, this.f5, this.f6, this.f7, f8);
                break;
            }
            default: {
                AmbientLightEffect ambientLightEffect = (AmbientLightEffect) obj;
                ambientLightEffect.u(this.i, this.f1, this.f2, this.f3, this.f4, this.f5, this.f6, this.f7, f8);
                break;
            }
        }
    }
}
