package dispatch;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import app.settings3.SettingCategory;

/**
 * One event queue of a device session. dispatch hands every listener to the given action, which
 * calls the listener with its event. kind tells the queues of one session apart and names the
 * listeners its events are for: the session hands it every listener of that subscription.
 */
public class EventDispatcher {
    public final int kind;
    public final CopyOnWriteArrayList<Object> listeners = new CopyOnWriteArrayList<>();

    public EventDispatcher(int kind) {
        this.kind = kind;
    }

    /**
     * The listeners' subscription, by what each kind dispatches: 0 Bluetooth state, 1 connection
     * events, 2 device information, 3 handover start, 4 and 5 the protocol version and payload sizes,
     * 6 the upgrade's progress and errors.
     */
    public final SettingCategory subscription() {
        switch (kind) {
            case 0:
                return SettingCategory.BLUETOOTH;
            case 1:
                return SettingCategory.CONNECTION;
            case 2:
                return SettingCategory.DEVICE_INFORMATION;
            case 3:
                return SettingCategory.HANDOVER;
            case 6:
                return SettingCategory.UPGRADE;
            default:
                return SettingCategory.TRANSPORT_INFORMATION;
        }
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
