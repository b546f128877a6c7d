package dispatch;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * One event queue of a device session. dispatch hands every listener to the given action, which
 * calls the listener with its event. kind tells the queues of one session apart.
 */
public class EventDispatcher {
    public final int kind;
    public final CopyOnWriteArrayList<Object> listeners = new CopyOnWriteArrayList<>();

    public EventDispatcher(int kind) {
        this.kind = kind;
    }

    public void dispatch(Consumer action) {
        for (Object listener : listeners) {
            action.accept(listener);
        }
    }

    /** Drops every listener. */
    public final void reset() {
        listeners.clear();
    }
}
