/*
 * Caches the HID host profile proxy in the shared TwsCaltaVoModel once the Bluetooth service
 * binds, together with a snapshot of the devices it currently reports as connected; disconnection
 * leaves both as they were.
 */
package app.caltavo.model;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHidHost;
import android.bluetooth.BluetoothProfile;

import java.util.List;

public final class HidProfileListener implements BluetoothProfile.ServiceListener {
    public final TwsCaltaVoModel pairModel;

    public HidProfileListener(TwsCaltaVoModel pairModel) {
        this.pairModel = pairModel;
    }

    @Override // android.bluetooth.BluetoothProfile.ServiceListener
    public final void onServiceConnected(int profileId, BluetoothProfile profile) {
        TwsCaltaVoModel pairModel = this.pairModel;
        BluetoothHidHost bluetoothHidHost = (BluetoothHidHost) profile;
        pairModel.hidProfile = bluetoothHidHost;
        List<BluetoothDevice> connectedDevices = bluetoothHidHost.getConnectedDevices();
        // Clearing before addAll replaces the earlier snapshot, so a repeated connect callback
        // leaves no stale or duplicate entries.
        pairModel.hidConnectedDevices.clear();
        pairModel.hidConnectedDevices.addAll(connectedDevices);
    }

    @Override // android.bluetooth.BluetoothProfile.ServiceListener
    public final void onServiceDisconnected(int profileId) {
    }
}
