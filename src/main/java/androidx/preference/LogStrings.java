package androidx.preference;

/**
 * A readable name for a helper of {@link LogJoiner}.
 */
public final class LogStrings {

    private LogStrings() {
    }

    public static void appendAndLog(StringBuilder builder, int value, String tag) {
        LogJoiner.n(builder, value, tag);
    }
}
