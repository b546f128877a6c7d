package format;

/**
 * Writes two-part setting values such as "4,1,2": the prefix, the first value, the separator and
 * the second value.
 */
public final class LogHelper {

    private LogHelper() {
    }

    public static String buildConfigValue(Object first, Object second, String prefix, String separator) {
        return prefix + first + separator + second;
    }
}
