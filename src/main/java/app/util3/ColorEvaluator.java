/*
 * Blends two ARGB colors for animators by moving each 8-bit channel from start toward end by
 * fraction, rounding, then repacking the channels into one int.
 */
package app.util3;

import android.animation.TypeEvaluator;

/**
 * Blends two ARGB colors channel by channel.
 */
public final class ColorEvaluator implements TypeEvaluator<Object> {
    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        int start = (Integer) startValue;
        int end = (Integer) endValue;
        // The unsigned shift keeps alpha in 0..255. For example, alpha 0x00 to 0xFF at fraction
        // 0.5 gives 0 + round(127.5) = 128.
        int a = (start >>> 24) + Math.round(((end >>> 24) - (start >>> 24)) * fraction);
        int r = ((start >> 16) & 0xFF) + Math.round((((end >> 16) & 0xFF) - ((start >> 16) & 0xFF)) * fraction);
        int g = ((start >> 8) & 0xFF) + Math.round((((end >> 8) & 0xFF) - ((start >> 8) & 0xFF)) * fraction);
        int b = (start & 0xFF) + Math.round(((end & 0xFF) - (start & 0xFF)) * fraction);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }
}
