package compat;

import java.util.Objects;

/**
 * Equality where either side may be null.
 */
public final class ObjectUtils {

    private ObjectUtils() {
    }

    public static boolean equalsNullable(Object a, Object b) {
        return Objects.equals(a, b);
    }
}
