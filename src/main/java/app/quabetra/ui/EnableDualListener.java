/*
 * Both branches send the same enable request. They differ only in the callback built for it and in
 * which preference handler gets the follow-up. The follow-up is a message with what 1, arg1 set to
 * the list position and obj set to the device, delivered 200 ms later; QuabeTraHandler acts on
 * exactly this shape.
 */
package app.quabetra.ui;

import android.content.DialogInterface;
import android.os.Message;

import androidx.preference.BasePreference;

import com.vivo.tws.bean.QuabeTraData;
import com.vivo.tws.quabetra.view.BluetoothDevicePreference;
import com.vivo.tws.quabetra.view.QuabeTraPreference;

import vipc.helper.VipcHelper2;
import download.RequestCallback;

/**
 * Sends an asynchronous request that turns dual connection on, then schedules a connect for the
 * chosen device. Kind 0 casts preference to BluetoothDevicePreference and any other kind to
 * QuabeTraPreference, so a mismatched preference throws ClassCastException.
 */
public final class EnableDualListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final BasePreference preference;
    /**
     * List position of the device to connect, passed on as message arg1.
     */
    public final int position;
    /**
     * The device to connect. It is set to connect state 2 only when a message is actually queued.
     */
    public final QuabeTraData.Device device;

    public EnableDualListener(BasePreference preference, int i, QuabeTraData.Device device, int i2) {
        this.kind = i2;
        this.preference = preference;
        this.position = i;
        this.device = device;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        int i2 = this.kind;
        QuabeTraData.Device device = this.device;
        int i3 = this.position;
        BasePreference z_22 = this.preference;
        switch (i2) {
            case 0:
                BluetoothDevicePreference bluetoothDevicePreference = (BluetoothDevicePreference) z_22;
                bluetoothDevicePreference.getClass();
                // The request carries the string value "1" and is sent asynchronously, so the
                // handler message below does not wait for its result.
                VipcHelper2.requestAsync(VipcHelper2.createRequest("settings_feature", "set_dual_connection_enable", android.support.v4.media.session.EarbudHelpers.G(), String.valueOf(1)), new RequestCallback(6));
                // Without a handler the request is still sent, but no connect is scheduled and the
                // device state is left unchanged.
                if (bluetoothDevicePreference.mainHandler != null) {
                    Message messageObtain = Message.obtain();
                    messageObtain.what = 1;
                    messageObtain.arg1 = i3;
                    device.setConnectState(2);
                    messageObtain.obj = device;
                    // Message.obtain takes a message from the shared pool; it is queued here with
                    // a 200 ms delay.
                    bluetoothDevicePreference.mainHandler.sendMessageDelayed(messageObtain, 200L);
                }
                break;
            default:
                QuabeTraPreference quabeTraPreference = (QuabeTraPreference) z_22;
                int i5 = QuabeTraPreference.DEFAULT_VALUE;
                quabeTraPreference.getClass();
                VipcHelper2.requestAsync(VipcHelper2.createRequest("settings_feature", "set_dual_connection_enable", android.support.v4.media.session.EarbudHelpers.G(), String.valueOf(1)), new RequestCallback(7));
                // Same scheduling as kind 0, on QuabeTraPreference's own handler field.
                if (quabeTraPreference.handler != null) {
                    Message messageObtain2 = Message.obtain();
                    messageObtain2.what = 1;
                    messageObtain2.arg1 = i3;
                    device.setConnectState(2);
                    messageObtain2.obj = device;
                    quabeTraPreference.handler.sendMessageDelayed(messageObtain2, 200L);
                }
                break;
        }
    }
}
