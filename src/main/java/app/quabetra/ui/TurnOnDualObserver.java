/*
 * One-shot observer that waits for dual connection to turn on, then schedules a connect for one
 * device on the preference's main handler. Any delivered value detaches it from the preference's
 * lifecycle LiveData, so a false value ends the wait without connecting.
 */
package app.quabetra.ui;

import android.os.Message;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.LiveDataObserver;

import com.vivo.tws.bean.QuabeTraData;
import com.vivo.tws.quabetra.view.BluetoothDevicePreference;

import logutil.TwsLogUtils;

public final class TurnOnDualObserver implements LiveDataObserver {
    /**
     * Sent as arg1 of the connect message.
     */
    public final int remove;
    public final QuabeTraData.Device device;
    public final BluetoothDevicePreference preference;

    public TurnOnDualObserver(BluetoothDevicePreference bluetoothDevicePreference, int i, QuabeTraData.Device device) {
        this.remove = i;
        this.device = device;
        this.preference = bluetoothDevicePreference;
    }

    @Override // androidx.lifecycle.LiveDataObserver
    public final void onChanged(Object obj) {
        boolean zBooleanValue = ((Boolean) obj).booleanValue();
        BluetoothDevicePreference bluetoothDevicePreference = this.preference;
        if (zBooleanValue) {
            TwsLogUtils.logDebug("BluetoothDevicePreference", "turn on dual!");
            // Same message as EnableDualListener: what 1, the device in state 2 and a 200 ms
            // delay. With no handler, nothing is queued and the device state is untouched.
            if (bluetoothDevicePreference.mainHandler != null) {
                Message messageObtain = Message.obtain();
                messageObtain.what = 1;
                messageObtain.arg1 = this.remove;
                QuabeTraData.Device device = this.device;
                device.setConnectState(2);
                messageObtain.obj = device;
                bluetoothDevicePreference.mainHandler.sendMessageDelayed(messageObtain, 200L);
            }
        }
        LiveData<Boolean> liveData = bluetoothDevicePreference.lifecycle;
        if (liveData != null) {
            liveData.removeObserver(this);
        }
    }
}
