package androidx.preference;

/**
 * Readable names for two helpers of {@link E_2}.
 */
public final class LogUtil {

    private LogUtil() {
    }

    public static void appendBooleanAndLog(StringBuilder builder, boolean value, String tag) {
        E_2.q(builder, value, tag);
    }

    public static void logPrefixedException(String message, String tag, Throwable throwable) {
        E_2.k(message, tag, throwable);
    }
}
