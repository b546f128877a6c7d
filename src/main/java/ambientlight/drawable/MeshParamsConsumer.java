/*
 * Installs a nine-entry color sweep on a BorderHighLightEffect. Both kinds behave the same way,
 * and a valid sweep sets sweepChanged so the effect knows the arrays were replaced.
 */
package ambientlight.drawable;

import com.vivo.systemlighteffect.meshgradient.BorderHighLightEffect;

import java.util.function.Consumer;

// Consumer with param arrays; only sweeps of nine colors with matching positions are applied
public final class MeshParamsConsumer implements Consumer {
    public final int kind;
    public final int[] includes;
    public final float[] rangeColorAlphas;
    public MeshParamsConsumer(int[] includes, float[] rangeColorAlphas, int kind) {
        this.kind = kind;
        this.includes = includes;
        this.rangeColorAlphas = rangeColorAlphas;
    }

    @Override
    public void accept(Object effectObj) {
        BorderHighLightEffect borderHighLightEffect = (BorderHighLightEffect) effectObj;
        switch (kind) {
            case 0:
                // For example, 9 colors with 9 positions are stored and flagged, while 8 colors or
                // mismatched lengths leave the effect untouched. The arrays are stored by
                // reference, so later changes by the caller show through.
                if (includes != null && rangeColorAlphas != null
                        && includes.length == rangeColorAlphas.length && includes.length == 9) {
                    borderHighLightEffect.sweepChanged = true;
                    borderHighLightEffect.sweepColors = includes;
                    borderHighLightEffect.sweepPositions = rangeColorAlphas;
                }
                break;
            default:
                if (includes != null && rangeColorAlphas != null
                        && includes.length == rangeColorAlphas.length && includes.length == 9) {
                    borderHighLightEffect.sweepChanged = true;
                    borderHighLightEffect.sweepColors = includes;
                    borderHighLightEffect.sweepPositions = rangeColorAlphas;
                }
                break;
        }
    }
}
