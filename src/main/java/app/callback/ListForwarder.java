package app.callback;

import alert.EffectTaskConsumer;

import java.util.LinkedList;
import java.util.function.BiConsumer;

/**
 * A {@link BiConsumer} that passes each element of the {@link java.util.LinkedList} given as its
 * second argument to an {@link EffectTaskConsumer}.
 */
public final class ListForwarder implements BiConsumer<Object, Object> {

    public final EffectTaskConsumer consumer;

    public ListForwarder(EffectTaskConsumer consumer) {
        this.consumer = consumer;
    }

    /**
     * The first argument is ignored; the second must be a LinkedList or the cast throws
     * ClassCastException.
     */
    @Override
    public final void accept(Object t, Object u) {
        ((LinkedList) u).forEach(this.consumer);
    }
}
