package androidx.preference;

/**
 * A readable name for a helper of {@link E_2}.
 */
public final class LogStrings {

    private LogStrings() {
    }

    public static void appendAndLog(StringBuilder builder, int value, String tag) {
        E_2.n(builder, value, tag);
    }
}
