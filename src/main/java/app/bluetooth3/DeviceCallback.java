package app.bluetooth3;

/**
 * Told when a profile of a watched device changes its connection state.
 */
public interface DeviceCallback {
    void onStateChanged(Profile profile);
}
