package androidx.preference;

/**
 * Readable names for two helpers of {@link E_2}.
 */
public final class LogFormat {

    private LogFormat() {
    }

    public static void logTwoValues(int first, int second, String prefix, String middle, String tag) {
        E_2.g(first, second, prefix, middle, tag);
    }

    public static void logValue(int value, String message, String tag) {
        E_2.x(value, message, tag);
    }
}
