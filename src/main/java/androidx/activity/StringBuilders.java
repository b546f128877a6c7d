package androidx.activity;

/**
 * A readable name for a string helper of {@link StringConcatHelpers}.
 */
public final class StringBuilders {

    private StringBuilders() {
    }

    public static StringBuilder startWith(String start) {
        return StringConcatHelpers.w(start);
    }
}
