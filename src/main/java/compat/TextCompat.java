package compat;

import java.util.Objects;

/**
 * Equality of texts or values where either side may be null.
 */
public final class TextCompat {

    private TextCompat() {
    }

    public static boolean areEqual(Object a, Object b) {
        return Objects.equals(a, b);
    }
}
