package app.database;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import app.bluetooth5.ConnectionState;

/**
 * The earbud connection's current state and its busy and RFCOMM-reconnecting flags, each safe to
 * read and set from any thread. The state starts DISCONNECTED and both flags false.
 */
public final class ConnectionStateHolder {
    public final int kind;
    public final AtomicReference<ConnectionState> currentState = new AtomicReference<>(ConnectionState.DISCONNECTED);
    public final AtomicBoolean isBusy = new AtomicBoolean(false);
    public final AtomicBoolean isReconnectingRfcomm = new AtomicBoolean(false);

    public ConnectionStateHolder(int kind) {
        this.kind = kind;
    }

    public ConnectionState getState() {
        return currentState.get();
    }

    public ConnectionState getConnectionState() {
        return currentState.get();
    }

    @Override
    public String toString() {
        return String.valueOf(currentState.get());
    }
}
