package bluetoothstate;

import java.util.function.Consumer;

import app.bluetooth.listener.BluetoothStateListener;
import session.DeviceSession;
import subscription.ListenerGroup;

/**
 * Hands Bluetooth state events (adapter on/off, device unbonded) to the Bluetooth state listeners
 * subscribed to the session it is registered with. An event is a Consumer run on each listener.
 * It is one of the session's event queues, so the session clears it with the others.
 */
public final class EventDispatcher extends dispatch.EventDispatcher {
    /** Set when the session registers this dispatcher; events before that reach nobody. */
    public volatile DeviceSession session;

    public EventDispatcher(int kind) {
        super(kind);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void dispatch(Consumer event) {
        DeviceSession target = this.session;
        if (target == null) {
            return;
        }
        Consumer<Object> consumer = (Consumer<Object>) event;
        for (ListenerGroup group : target.store.map.values()) {
            for (Object listener : group.pending) {
                if (listener instanceof BluetoothStateListener) {
                    consumer.accept(listener);
                }
            }
        }
    }
}
