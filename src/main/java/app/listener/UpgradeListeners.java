package app.listener;

import app.bluetooth.listener.UpgradeListener;
import upgrade.UpgradeEvent;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * The upgrade listeners of a session: an action is posted to each of them in turn, and progress
 * events are forwarded to their onProgress.
 */
public final class UpgradeListeners {
    public final CopyOnWriteArrayList<UpgradeListener> listeners = new CopyOnWriteArrayList<>();

    public final void post(Consumer<UpgradeListener> action) {
        for (UpgradeListener listener : listeners) {
            action.accept(listener);
        }
    }

    public final void onProgress(UpgradeEvent event) {
        for (UpgradeListener listener : listeners) {
            listener.onProgress(event);
        }
    }
}
