/*
 * Static forwarders that pass their arguments unchanged and in order: logTwoValues to LogJoiner.g
 * and logValue to LogJoiner.x.
 */
package androidx.preference;

/**
 * Readable names for two helpers of {@link LogJoiner}.
 */
public final class LogFormat {

    private LogFormat() {
    }

    public static void logTwoValues(int first, int second, String prefix, String middle, String tag) {
        LogJoiner.g(first, second, prefix, middle, tag);
    }

    public static void logValue(int value, String message, String tag) {
        LogJoiner.x(value, message, tag);
    }
}
