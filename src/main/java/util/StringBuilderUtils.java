package util;

/** Builder steps shared by the query builders. */
public final class StringBuilderUtils {

    private StringBuilderUtils() {
    }

    /** Appends the value, then the suffix, and returns the whole text. */
    public static String appendLongValue(StringBuilder sb, String suffix, long value) {
        return sb.append(value).append(suffix).toString();
    }
}
