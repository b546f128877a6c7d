/*
 * Equality that accepts nulls through Objects.equals: two nulls are equal, and one null is not.
 */
package com.torviria.core.utils;

import java.util.Objects;

/** Equality helper. */
public final class ObjectCompat {

    private ObjectCompat() {
    }

    public static boolean areEqual(Object a, Object b) {
        return Objects.equals(a, b);
    }
}
