package kotlin.collections;

import java.util.List;

/** Array helpers that hand the elements on as a list, in array order. */
public final class ArrayShortcuts {

    private ArrayShortcuts() {
    }

    /** A read-only list holding the array's elements. */
    public static <T> List<T> i0(T[] elements) {
        return ArraysKt.toList(elements);
    }

    /** A list backed by the array itself. */
    public static <T> List<T> k0(T[] elements) {
        return ArraysKt.asList(elements);
    }
}
