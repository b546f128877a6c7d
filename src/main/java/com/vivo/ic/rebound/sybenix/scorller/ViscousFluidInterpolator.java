/*
 * Eases an input fraction along a viscous-fluid curve. viscousFluid scales x by 8, follows x - (1
 * - e^-x) below 1, and beyond that rises from 1/e toward 1 exponentially. getInterpolation divides
 * by the curve's value at 1 so that an input of 1 maps to 1.
 */
package com.vivo.ic.rebound.sybenix.scorller;

import android.view.animation.Interpolator;

/**
 * <p>
 * 〈非线性插补器〉
 */
public final class ViscousFluidInterpolator implements Interpolator {
    /**
     * Controls the viscous fluid effect (how much of it).
     */
    private static final float VISCOUS_FLUID_SCALE = 8.0f;
    
    public static final float VISCOUS_FLUID_NORMALIZE = 1.0f
            / ViscousFluidInterpolator.viscousFluid(1.0f);
    
    // account for very small floating-point error
    public static final float VISCOUS_FLUID_OFFSET = 1.0f
            - ViscousFluidInterpolator.viscousFluid(1.0f) * VISCOUS_FLUID_NORMALIZE;
    
    @Override
    public final float getInterpolation(final float mInput) {
        final float lInterpolated = ViscousFluidInterpolator.viscousFluid(mInput)
                * VISCOUS_FLUID_NORMALIZE;
        if (lInterpolated > 0) {
            return lInterpolated + VISCOUS_FLUID_OFFSET;
        }
        return lInterpolated;
    }
    
    /**
     * Viscous fluid.
     *
     * @param x the X
     * @return the float
     */
    public static float viscousFluid(final float x) {
        float lX = x * ViscousFluidInterpolator.VISCOUS_FLUID_SCALE;
        if (lX < 1.0f) {
            lX -= 1.0f - (float) Math.exp(-lX);
        } else {
            // 1/e is the lower piece's value at 1, so the two pieces join without a jump.
            final float lStart = 0.36787945f;
            lX = lStart + (1.0f - lStart) * (1.0f - (float) Math.exp(1.0f - lX));
        }
        return lX;
    }
}
