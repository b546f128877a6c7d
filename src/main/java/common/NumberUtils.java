package common;

/**
 * Arithmetic and message helpers for number conversions.
 */
public final class NumberUtils {

    private NumberUtils() {
    }

    /** (end - start) * fraction + base: the value a fraction of the way from start to end, on base. */
    public static float lerp(float end, float start, float fraction, float base) {
        return (end - start) * fraction + base;
    }

    /** prefix, the value and suffix in a builder the caller can go on appending to. */
    public static StringBuilder buildMessage(int value, String prefix, String suffix) {
        return new StringBuilder().append(prefix).append(value).append(suffix);
    }
}
