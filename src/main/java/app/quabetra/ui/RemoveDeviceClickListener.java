/*
 * Once the removal animation is done, asks asynchronously for the device to be removed from dual
 * connection under the current earphone's address.
 */
package app.quabetra.ui;

import android.view.View;

import com.google.gson.Gson;
import com.vivo.tws.bean.QuabeTraData;
import com.vivo.tws.quabetra.view.BluetoothDevicePreference;

import java.util.ArrayList;

import app.compat.AnimationCallback;
import app.grid.GridSystemFactory;
import vipc.helper.VipcHelper2;

public final class RemoveDeviceClickListener implements AnimationCallback {
    public final QuabeTraData.Device device;
    public final BluetoothDevicePreference preference;

    public RemoveDeviceClickListener(BluetoothDevicePreference bluetoothDevicePreference, QuabeTraData.Device device) {
        this.device = device;
        this.preference = bluetoothDevicePreference;
    }

    @Override // app.compat.AnimationCallback
    public final void onAnimationDone(View view) {
        // The request takes a list, so the one device is wrapped and Gson writes it as a
        // one-element JSON array.
        ArrayList arrayList = new ArrayList();
        arrayList.add(this.device);
        // currentEarphone is read at callback time and must be non-null.
        VipcHelper2.requestAsync(VipcHelper2.createRequest("settings_feature", "remove_dual_connection_device", this.preference.currentEarphone.getAddress(), new Gson().toJson(arrayList)), new GridSystemFactory(17));
    }
}
