package btaction;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;

/**
 * Handles one Bluetooth broadcast action; device is the intent's device extra, if any.
 */
public interface ActionHandler {
    void handle(Context context, Intent intent, BluetoothDevice device);
}
