/*
 * Declares a processor that answers a query with a Cursor and applies an update that returns an
 * int, plus a default Bluetooth connection check. deviceConnected asks BluetoothConnectionManager
 * for the device's state and treats every state other than DISCONNECTED as connected. A missing
 * adapter or any thrown exception gives false.
 */
package app.data;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.bluetooth4.BluetoothConnectionManager;
import app.bluetooth4.ConnectionState;

import logutil.TwsLogUtils;

public interface DataProcessor {
    Cursor process(Context context, String[] selectionArgs, String[] projection);

    int update(Context context, ContentValues values, String selection, String[] selectionArgs);

    default boolean deviceConnected(String address) {
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter != null) {
                // An invalid address makes getRemoteDevice throw IllegalArgumentException; the
                // catch logs it and the method returns false.
                BluetoothDevice device = adapter.getRemoteDevice(address);
                ConnectionState state = BluetoothConnectionManager.instance.getConnectionState(device);
                return state != ConnectionState.DISCONNECTED;
            }
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("IDataProcess", "deviceConnected", e);
        }
        return false;
    }
}
