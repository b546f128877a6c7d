package app.connection;

/**
 * Result of a reconnect attempt. It has the names of app.bluetooth5.ConnectError, because the
 * reconnect converts a device's connect error into this result by name.
 */
public enum ConnectResult {
    DEVICE_NOT_FOUND,
    CONNECTION_FAILED,
    CONNECTION_LOST,
    ALREADY_CONNECTED,
    DEVICE_NOT_COMPATIBLE,
    NO_TRANSPORT_FOUND,
    IN_PROGRESS,
    NO_BLUETOOTH,
    TIME_OUT,
    DISCOVERY_FAILED,
    RECONNECTION_TIME_OUT,
}
