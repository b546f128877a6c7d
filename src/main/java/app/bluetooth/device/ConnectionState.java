/*
 * Enumerates the connection states that DeviceConnectionMonitor derives from a device's profiles
 * and compares with the home presenter's stored state.
 */
package app.bluetooth.device;

public enum ConnectionState {
    DISCONNECTED,
    CONNECTED,
    A2DPCONNECTED,
    HFPCONNECTED,
    A2DPANDHFPCONNECTED,
    HIDCONNECTED,
    LEA_CONNECTED,
    LEA_AND_HFP_CONNECTED,
    DONGLE_CONNECTED
}
