/*
 * Event carrying a raw byte array together with a Bluetooth device.
 */
package app.tws.event;

import android.bluetooth.BluetoothDevice;

import app.analytics.DeviceHelper;

public final class RawDataEvent extends DeviceHelper {
    public byte[] data;
    public BluetoothDevice device;

    public RawDataEvent(int code) {
        super(code);
    }
}
