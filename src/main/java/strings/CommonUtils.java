/*
 * Static string tests that accept null without throwing.
 */
package strings;

/**
 * Null-safe string comparisons.
 */
public final class CommonUtils {

    private CommonUtils() {
    }

    public static boolean equalsNullable(String a, String b) {
        // Two nulls count as equal; a null and a non-null never do.
        return a == null ? b == null : a.equals(b);
    }

    public static boolean isBlankOrNull(String text) {
        return text == null || text.trim().isEmpty();
    }
}
