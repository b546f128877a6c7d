/*
 * Gives descriptive names to some helpers of StringConcatHelpers: each method passes its arguments
 * unchanged to one helper and returns that helper's result. appendValues, buildPair and formatPair
 * all forward to v with the same arguments, so they build identical text, such as "(3, 4)" for 3,
 * 4, "(", ", ", ")".
 */
package androidx.activity;

/**
 * Readable names for the string helpers of {@link StringConcatHelpers}, used by some callers.
 */
public final class CollapseState {

    private CollapseState() {
    }

    /**
     * Appends to the caller's builder, which stays changed, and returns the builder's whole text,
     * not only the appended part.
     */
    public static String appendAndClose(StringBuilder builder, Object value, char end) {
        return StringConcatHelpers.r(builder, value, end);
    }

    public static StringBuilder appendValues(int first, int second, String prefix, String middle,
                                             String suffix) {
        return StringConcatHelpers.v(first, second, prefix, middle, suffix);
    }

    public static String appendWithSuffix(Object value, StringBuilder builder, String suffix) {
        return StringConcatHelpers.n(value, builder, suffix);
    }

    public static StringBuilder buildPair(int first, int second, String prefix, String middle,
                                          String suffix) {
        return StringConcatHelpers.v(first, second, prefix, middle, suffix);
    }

    /**
     * Returns a new mutable builder rather than a String, so callers can keep appending to it.
     */
    public static StringBuilder builderOf(String start) {
        return StringConcatHelpers.w(start);
    }

    public static String concat(String first, String second, String third) {
        return StringConcatHelpers.q(first, second, third);
    }

    public static StringBuilder formatPair(int first, int second, String prefix, String middle,
                                           String suffix) {
        return StringConcatHelpers.v(first, second, prefix, middle, suffix);
    }

    public static StringBuilder joinedBuilder(String start, String next) {
        return StringConcatHelpers.z(start, next);
    }
}
