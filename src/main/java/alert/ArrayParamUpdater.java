/*
 * Forwards its captured int, int array and two float arrays, unchanged and in that order, to the y
 * method of the AmbientLightEffect it is given.
 */
package alert;

import com.vivo.systemlighteffect.ambientlight.AmbientLightEffect;

import java.util.function.Consumer;

public final class ArrayParamUpdater implements Consumer {

    public final int i;

    /**
     * The arrays are held by reference, so changes the caller makes to them after construction are
     * what y later sees.
     */
    public final int[] cs;

    public final float[] f1;

    public final float[] f2;

    /**
     * Each branch of accept makes the same y call with the same arguments, so 0, 1 and any other
     * value all give the same result.
     */
    public final int variant;

    public ArrayParamUpdater(int i, int[] cs, float[] f1, float[] f2, int variant) {
        this.variant = variant;
        this.i = i;
        this.cs = cs;
        this.f1 = f1;
        this.f2 = f2;
    }

    @Override
    public final void accept(Object obj) {
        float[] f2 = this.f2;
        switch (variant) {
            case 0: {
                AmbientLightEffect ambientLightEffect = (AmbientLightEffect) obj;
                ambientLightEffect.y(this.i, this.cs, this.f1, f2);
                break;
            }
            case 1: {
                AmbientLightEffect ambientLightEffect = (AmbientLightEffect) obj;
                ambientLightEffect.y(this.i, this.cs, this.f1, f2);
                break;
            }
            default: {
                AmbientLightEffect ambientLightEffect = (AmbientLightEffect) obj;
                ambientLightEffect.y(this.i, this.cs, this.f1, f2);
                break;
            }
        }
    }
}
