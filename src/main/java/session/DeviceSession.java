package session;

import android.os.Handler;
import android.os.Looper;

import registry.ListenerRegistry;
import subscription.ListenerGroup;

/**
 * The publication hub of one device connection: dispatchers register here, listeners subscribe
 * here, both grouped by their class in store. handler runs the session's main-thread work.
 */
public final class DeviceSession {
    public final ListenerRegistry store = new ListenerRegistry();
    public final Object handler = new Handler(Looper.getMainLooper());

    /** Adds a dispatcher that publishes events of its kind. */
    public final void register(Object dispatcher) {
        if (dispatcher instanceof bluetoothstate.EventDispatcher) {
            ((bluetoothstate.EventDispatcher) dispatcher).session = this;
        }
        synchronized (store.lock) {
            ListenerGroup group = store.group(dispatcher.getClass());
            if (!group.subscriptions.contains(dispatcher)) {
                group.subscriptions.add(dispatcher);
            }
        }
    }

    public final void addDispatcher(Object dispatcher) {
        register(dispatcher);
    }

    /** Adds a listener that waits for events of its kind. */
    public final void addSubscriber(Object listener) {
        synchronized (store.lock) {
            ListenerGroup group = store.group(listener.getClass());
            if (!group.pending.contains(listener)) {
                group.pending.add(listener);
            }
        }
    }

    /** Removes the listener from every group. */
    public final void removeListener(Object listener) {
        if (listener == null) {
            return;
        }
        synchronized (store.lock) {
            for (ListenerGroup group : store.map.values()) {
                group.pending.remove(listener);
            }
        }
    }

    /** Same as addSubscriber. */
    public final void f(Object listener) {
        addSubscriber(listener);
    }

    /** Same as removeListener. */
    public final void g(Object listener) {
        removeListener(listener);
    }
}
