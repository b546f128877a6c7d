/*
 * Adds the elements of an iterable or an array to a collection, and each overload returns whether
 * the target changed.
 */
package collection;

import java.util.Collection;
import java.util.Collections;

/**
 * Adds several elements to a collection at once.
 */
public final class CollectionUtils {

    private CollectionUtils() {
    }

    public static <T> boolean addAll(Collection<T> target, Iterable<? extends T> elements) {
        boolean changed = false;
        for (T element : elements) {
            // The |= keeps adding after the first change, so every element is offered, and the
            // result is true if any add changed the target.
            changed |= target.add(element);
        }
        return changed;
    }

    @SafeVarargs
    public static <T> boolean addAll(Collection<T> target, T... elements) {
        return Collections.addAll(target, elements);
    }
}
