package com.torviria.core.utils;

/** Interpolation helpers of the collapsing items; {@link #state} is the collapse state the items last reported. */
public final class BluetoothStateUtil {

    /** The last reported collapse state. */
    public static int state;

    private BluetoothStateUtil() {
    }

    public static float lerp(float start, float end, float fraction) {
        return start + (end - start) * fraction;
    }

    public static float interpolate(float start, float end, float fraction) {
        return lerp(start, end, fraction);
    }
}
