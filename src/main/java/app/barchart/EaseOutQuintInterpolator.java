/*
 * Ease-out quintic curve (t-1)^5 + 1: fast at first, slowing to rest at 1.
 */
package app.barchart;

import android.view.animation.Interpolator;

public final class EaseOutQuintInterpolator implements Interpolator {
    @Override // android.animation.TimeInterpolator
    public final float getInterpolation(float input) {
        float input2 = input - 1.0f;
        // For t=0.5, (-0.5)^5 is -0.03125, giving 0.96875; t=0 gives 0.
        return (input2 * input2 * input2 * input2 * input2) + 1.0f;
    }
}
