/*
 * Caches a headset or A2DP profile proxy in the shared TwsCaltaVoModel when its Bluetooth service
 * binds, with a snapshot of that profile's connected devices. The kind given at construction
 * selects which proxy and list are written. It must match the profile the listener is registered
 * for, or the cast throws.
 */
package app.caltavo.model;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;

import java.util.List;

public final class ProfileListener implements BluetoothProfile.ServiceListener {
    public final TwsCaltaVoModel pairModel;
    // 0: headset profile, otherwise A2DP profile
    public final int kind;

    public ProfileListener(TwsCaltaVoModel pairModel, int kind) {
        this.kind = kind;
        this.pairModel = pairModel;
    }

    @Override // android.bluetooth.BluetoothProfile.ServiceListener
    public final void onServiceConnected(int profileId, BluetoothProfile profile) {
        int kind = this.kind;
        TwsCaltaVoModel pairModel = this.pairModel;
        switch (kind) {
            case 0:
                BluetoothHeadset bluetoothHeadset = (BluetoothHeadset) profile;
                pairModel.headsetProfile = bluetoothHeadset;
                List<BluetoothDevice> connectedDevices = bluetoothHeadset.getConnectedDevices();
                // Clearing first makes the list a fresh snapshot rather than appending to an
                // earlier one.
                pairModel.headsetConnectedDevices.clear();
                pairModel.headsetConnectedDevices.addAll(connectedDevices);
                return;
            default:
                BluetoothA2dp bluetoothA2dp = (BluetoothA2dp) profile;
                pairModel.a2dpProfile = bluetoothA2dp;
                List<BluetoothDevice> a2dpDevices = bluetoothA2dp.getConnectedDevices();
                // Same replacement rule for the A2DP list.
                pairModel.a2dpConnectedDevices.clear();
                pairModel.a2dpConnectedDevices.addAll(a2dpDevices);
                return;
        }
    }

    @Override // android.bluetooth.BluetoothProfile.ServiceListener
    public final void onServiceDisconnected(int profileId) {
        // Disconnection leaves the stored proxies and device lists unchanged.
        int kind = this.kind;
    }

    private final void onA2dpChanged(int profileId) {
    }

    private final void onHeadsetChanged(int profileId) {
    }
}
