package subscription;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The parties of one kind in a session: subscriptions holds the dispatchers that publish it,
 * pending the listeners that wait for it.
 */
public final class ListenerGroup {
    public final List<Object> subscriptions = new CopyOnWriteArrayList<>();
    public final List<Object> pending = new CopyOnWriteArrayList<>();
}
