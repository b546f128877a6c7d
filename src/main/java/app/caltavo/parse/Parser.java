/*
 * Turns one scan record, with its RSSI and device, into a PacketSource.
 */
package app.caltavo.parse;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanRecord;
import bluetooth.packet.PacketSource;

public interface Parser {

    PacketSource parse(int rssi, BluetoothDevice device, ScanRecord record);
}
