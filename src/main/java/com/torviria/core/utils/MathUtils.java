/*
 * Linear interpolation. For example, lerp(10, 20, 0.25) gives 10 + 10 × 0.25 = 12.5, and a
 * fraction outside 0 to 1 extrapolates.
 */
package com.torviria.core.utils;

/** Interpolation helpers. */
public final class MathUtils {

    private MathUtils() {
    }

    public static float lerp(float start, float end, float fraction) {
        return start + (end - start) * fraction;
    }

    public static float interpolate(float start, float end, float fraction) {
        return lerp(start, end, fraction);
    }
}
