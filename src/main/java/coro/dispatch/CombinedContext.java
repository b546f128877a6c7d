/*
 * Serialized form of a combined coroutine context: it stores the elements as an array, and
 * deserialization rebuilds the live context from them.
 */
package coro.dispatch;

import java.io.Serializable;

public final class CombinedContext implements Serializable {

    private static final long serialVersionUID = 0;

    private final CoroutineContext[] elements;

    public CombinedContext(CoroutineContext[] elements) {
        this.elements = elements;
    }

    /**
     * Java serialization calls this to swap in the real context. Each element is added with plus,
     * in array order, onto CoroutineContextHolder.INSTANCE, so an empty array yields that instance
     * itself.
     */
    private final Object readResolve() {
        CoroutineContext[] elements = this.elements;
        int length = elements.length;
        CoroutineContext combined = CoroutineContextHolder.INSTANCE;

        int i = 0;
        while (i < length) {
            CoroutineContext element = elements[i];
            i++;
            combined = combined.plus(element);
        }
        return combined;

    }
}
