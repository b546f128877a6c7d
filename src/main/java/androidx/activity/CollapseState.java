package androidx.activity;

/**
 * Readable names for the string helpers of {@link b_2}, used by some callers.
 */
public final class CollapseState {

    private CollapseState() {
    }

    public static String appendAndClose(StringBuilder builder, Object value, char end) {
        return b_2.r(builder, value, end);
    }

    public static StringBuilder appendValues(int first, int second, String prefix, String middle,
                                             String suffix) {
        return b_2.v(first, second, prefix, middle, suffix);
    }

    public static String appendWithSuffix(Object value, StringBuilder builder, String suffix) {
        return b_2.n(value, builder, suffix);
    }

    public static StringBuilder buildPair(int first, int second, String prefix, String middle,
                                          String suffix) {
        return b_2.v(first, second, prefix, middle, suffix);
    }

    public static StringBuilder builderOf(String start) {
        return b_2.w(start);
    }

    public static String concat(String first, String second, String third) {
        return b_2.q(first, second, third);
    }

    public static StringBuilder formatPair(int first, int second, String prefix, String middle,
                                           String suffix) {
        return b_2.v(first, second, prefix, middle, suffix);
    }

    public static StringBuilder joinedBuilder(String start, String next) {
        return b_2.z(start, next);
    }
}
