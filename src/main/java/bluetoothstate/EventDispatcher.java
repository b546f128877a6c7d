package bluetoothstate;

import java.util.function.Consumer;

import app.bluetooth.listener.BluetoothStateListener;
import session.DeviceSession;
import subscription.ListenerGroup;

/**
 * Hands Bluetooth state events (adapter on/off, device unbonded) to the Bluetooth state listeners
 * subscribed to the session it is registered with. An event is a Consumer run on each listener.
 */
public final class EventDispatcher {
    public final int kind;
    /** Set when the session registers this dispatcher; events before that reach nobody. */
    public volatile DeviceSession session;

    public EventDispatcher(int kind) {
        this.kind = kind;
    }

    @SuppressWarnings("unchecked")
    public void dispatch(Object event) {
        DeviceSession target = this.session;
        if (target == null || !(event instanceof Consumer)) {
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
