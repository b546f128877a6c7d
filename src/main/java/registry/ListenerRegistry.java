package registry;

import java.util.Map;

import subscription.ListenerGroup;

/**
 * The groups of a session keyed by kind; changes and walks over the groups hold lock.
 */
public final class ListenerRegistry {
    public final Object lock = new Object();
    @SuppressWarnings("unchecked")
    public final Map<Object, ListenerGroup> map = new androidx.collection.ArrayMap(0);

    /** The group of the given kind, made on first use. Call with lock held. */
    public final ListenerGroup group(Object kind) {
        ListenerGroup group = map.get(kind);
        if (group == null) {
            group = new ListenerGroup();
            map.put(kind, group);
        }
        return group;
    }
}
