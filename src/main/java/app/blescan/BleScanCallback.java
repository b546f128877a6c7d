/*
 * Callbacks for one BLE scan: start, stop, failure with a code, and each result with its device
 * and record.
 */
package app.blescan;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanRecord;

public interface BleScanCallback {
    void onScanFailed(int i);

    void onScanResult(int i, BluetoothDevice bluetoothDevice, ScanRecord scanRecord);

    void onScanStarted();

    void onScanStopped();
}
