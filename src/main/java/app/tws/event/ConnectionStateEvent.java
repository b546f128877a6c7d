/*
 * Event pairing a Bluetooth device with a connection state. Its toString prints only these two
 * fields and does not include the superclass text.
 */
package app.tws.event;

import android.bluetooth.BluetoothDevice;

import app.analytics.DeviceHelper;
import link.ConnectionState;

public final class ConnectionStateEvent extends DeviceHelper {
    public BluetoothDevice device;
    public ConnectionState state;

    public ConnectionStateEvent(int code) {
        super(code);
    }

    @Override
    public final String toString() {
        return "ConnectionStateEvent{mState=" + state + ", mDevice=" + device + "}";
    }
}
