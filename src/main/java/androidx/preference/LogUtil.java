/*
 * Gives descriptive names to LogJoiner.q and LogJoiner.k; each passes its arguments through
 * unchanged.
 */
package androidx.preference;

/**
 * Readable names for two helpers of {@link LogJoiner}.
 */
public final class LogUtil {

    private LogUtil() {
    }

    public static void appendBooleanAndLog(StringBuilder builder, boolean value, String tag) {
        LogJoiner.q(builder, value, tag);
    }

    public static void logPrefixedException(String message, String tag, Throwable throwable) {
        LogJoiner.k(message, tag, throwable);
    }
}
