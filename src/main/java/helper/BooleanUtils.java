package helper;

/**
 * Flags written as the numbers reports use: 1 for true, 0 for false.
 */
public final class BooleanUtils {

    private BooleanUtils() {
    }

    public static int toIntValue(boolean value) {
        return value ? 1 : 0;
    }

    public static String toStringValue(boolean value) {
        return String.valueOf(toIntValue(value));
    }
}
