package androidx.activity;

/**
 * A readable name for a string helper of {@link b_2}.
 */
public final class StringBuilders {

    private StringBuilders() {
    }

    public static StringBuilder startWith(String start) {
        return b_2.w(start);
    }
}
