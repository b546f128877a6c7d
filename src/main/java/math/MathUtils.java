package math;

/**
 * Linear blends written as (to - from) * fraction + base; base is usually from, which gives the
 * value between from and to.
 */
public final class MathUtils {

    private MathUtils() {
    }

    public static float lerp(float to, float from, float fraction, float base) {
        return ((to - from) * fraction) + base;
    }

    public static float interpolate(float to, float from, float fraction, float base) {
        return ((to - from) * fraction) + base;
    }
}
