package kotlin.collections;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import kotlin.jvm.functions.Function1;

/** Collection helpers: picking elements, copying, and joining elements into text. */
public final class CollectionShortcuts {

    private CollectionShortcuts() {
    }

    /** The first element, or null when the list is empty. */
    public static <T> T D0(List<? extends T> list) {
        return CollectionsKt.firstOrNull(list);
    }

    /**
     * Appends the elements to buffer, separated by separator and each turned into text by
     * transform; prefix and postfix are left out, nothing is truncated. Returns buffer.
     */
    public static <T, A extends Appendable> A G0(Iterable<? extends T> elements, A buffer,
                                                 CharSequence separator, CharSequence prefix,
                                                 CharSequence postfix,
                                                 Function1<? super T, ? extends CharSequence> transform,
                                                 int defaults) {
        return CollectionsKt.joinTo(elements, buffer, separator, "", "", -1, "...", transform);
    }

    /**
     * The elements as one text: prefix, the elements turned into text by transform and separated by
     * separator, then postfix. Nothing is truncated.
     */
    public static <T> String I0(Iterable<? extends T> elements, CharSequence separator,
                                CharSequence prefix, CharSequence postfix,
                                Function1<? super T, ? extends CharSequence> transform, int defaults) {
        return CollectionsKt.joinToString(elements, separator, prefix, postfix, -1, "...", transform);
    }

    /** The last element, or null when the list is empty. */
    public static <T> T K0(List<? extends T> list) {
        return CollectionsKt.lastOrNull(list);
    }

    /** The only element; throws when there is none or more than one. */
    public static <T> T R0(Iterable<? extends T> elements) {
        return CollectionsKt.single(elements);
    }

    /** The only element, or null when there is none or more than one. */
    public static <T> T S0(Iterable<? extends T> elements) {
        return CollectionsKt.singleOrNull(elements);
    }

    /** A read-only copy of the elements, in order. */
    public static <T> List<T> Y0(Iterable<? extends T> elements) {
        return CollectionsKt.toList(elements);
    }

    /** A new ArrayList holding the elements, in order. */
    public static <T> ArrayList<T> Z0(Collection<? extends T> elements) {
        return new ArrayList<>(elements);
    }

    /** The distinct elements as a read-only set, in first-seen order. */
    public static <T> Set<T> b1(Iterable<? extends T> elements) {
        return CollectionsKt.toSet(elements);
    }
}
