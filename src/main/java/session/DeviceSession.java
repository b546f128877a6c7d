package session;

import android.os.Handler;
import android.os.Looper;

import app.events.Subscriber2;
import registry.ListenerRegistry;
import subscription.ListenerGroup;

/**
 * The publication hub of one device connection: dispatchers register here, listeners subscribe
 * here, both grouped by the kind of event in store, so that an event queue reaches the listeners of
 * its kind. handler runs the session's main-thread work.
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
            ListenerGroup group = store.group(kindOf(dispatcher));
            if (!group.subscriptions.contains(dispatcher)) {
                group.subscriptions.add(dispatcher);
            }
            // An event queue gets the listeners already waiting for its kind.
            if (dispatcher instanceof dispatch.EventDispatcher) {
                ((dispatch.EventDispatcher) dispatcher).listeners.addAllAbsent(group.pending);
            }
        }
    }

    public final void addDispatcher(Object dispatcher) {
        register(dispatcher);
    }

    /** Adds a listener that waits for events of its kind. */
    public final void addSubscriber(Object listener) {
        synchronized (store.lock) {
            ListenerGroup group = store.group(kindOf(listener));
            if (!group.pending.contains(listener)) {
                group.pending.add(listener);
            }
            // Every event queue of its kind that is registered already hands it its events.
            for (Object dispatcher : group.subscriptions) {
                if (dispatcher instanceof dispatch.EventDispatcher) {
                    ((dispatch.EventDispatcher) dispatcher).listeners.addIfAbsent(listener);
                }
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
                for (Object dispatcher : group.subscriptions) {
                    if (dispatcher instanceof dispatch.EventDispatcher) {
                        ((dispatch.EventDispatcher) dispatcher).listeners.remove(listener);
                    }
                }
            }
        }
    }

    /**
     * The kind a party is grouped by: an event queue's subscription, a subscriber's subscription,
     * or else its class.
     */
    private static Object kindOf(Object party) {
        if (party instanceof dispatch.EventDispatcher) {
            return ((dispatch.EventDispatcher) party).subscription();
        }
        if (party instanceof Subscriber2) {
            return ((Subscriber2) party).getSubscription();
        }
        return party.getClass();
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
