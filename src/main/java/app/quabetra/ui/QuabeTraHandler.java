/*
 * Handler that turns queued connect messages into calls on a BluetoothDevicePreference. The
 * preference is held weakly, so a pending delayed message does not keep it reachable. If the
 * preference has been collected, the message is dropped.
 */
package app.quabetra.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.preference.LogJoiner;

import com.vivo.tws.bean.QuabeTraData;
import com.vivo.tws.quabetra.view.BluetoothDevicePreference;

import java.lang.ref.WeakReference;

public final class QuabeTraHandler extends Handler {
    public final WeakReference preferenceRef;

    public QuabeTraHandler(Looper looper, BluetoothDevicePreference bluetoothDevicePreference) {
        super(looper);
        this.preferenceRef = new WeakReference<>(bluetoothDevicePreference);
    }

    @Override // android.os.Handler
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        LogJoiner.n(new StringBuilder("handleMessage ").append(message.what).append(" ").append(message.obj).append(" "),
                message.arg1, "BluetoothDevicePreference");
        // Every message is logged, but only what 1 with a device object and a non-negative
        // position leads to a connect.
        if (message.what == 1 && message.obj != null && message.arg1 >= 0) {
            BluetoothDevicePreference bluetoothDevicePreference = (BluetoothDevicePreference) this.preferenceRef.get();
            if (bluetoothDevicePreference != null) {
                int i = message.arg1;
                // Position 1 connects in place. Any other position, for example 3, goes to
                // connectAndMoveFront, and only when more than one device is listed.
                if (i == 1) {
                    QuabeTraData.Device device = (QuabeTraData.Device) message.obj;
                    bluetoothDevicePreference.connectDevice(device, i);
                    return;
                }
                if (bluetoothDevicePreference.devices.size() > 1) {
                    bluetoothDevicePreference.connectAndMoveFront((QuabeTraData.Device) message.obj, message.arg1);
                }
            }
        }
    }
}
