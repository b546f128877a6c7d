/*
 * Event carrying a found Bluetooth device together with its signal strength reading.
 */
package app.bluetooth.event;

import android.bluetooth.BluetoothDevice;

import com.vivo.sdklib.eventbus.TagBase;

public final class BluetoothDeviceEvent extends TagBase {
    public final BluetoothDevice device;
    public final int rssi;

    public BluetoothDeviceEvent(int rssi, BluetoothDevice device) {
        this.device = device;
        this.rssi = rssi;
    }
}
