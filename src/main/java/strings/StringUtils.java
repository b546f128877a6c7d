package strings;

/**
 * String tests that accept null: a null string is blank, equals only null, and starts with
 * nothing.
 */
public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isBlankOrNull(String text) {
        return text == null || text.trim().isEmpty();
    }

    /** True when both are equal and not blank. */
    public static boolean equalsNonBlank(String a, String b) {
        return !isBlankOrNull(a) && a.equals(b);
    }

    public static boolean startsWith(String text, String prefix) {
        return text != null && text.startsWith(prefix);
    }
}
