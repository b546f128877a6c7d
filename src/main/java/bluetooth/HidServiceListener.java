/*
 * Receives the HID host proxy after ProfileManager requests it and stores it in the shared
 * ComponentHub's secondary field, where ProfileManager checks it and later closes it.
 */
package bluetooth;

import android.bluetooth.BluetoothHidHost;
import android.bluetooth.BluetoothProfile;

import app.core.ComponentHub;
import logutil.TwsLogUtils;

public final class HidServiceListener implements BluetoothProfile.ServiceListener {
    public final ComponentHub profileHolder;

    public HidServiceListener(ComponentHub profileHolder) {
        this.profileHolder = profileHolder;
    }

    @Override
    public final void onServiceConnected(int profileId, BluetoothProfile profile) {
        try {
            this.profileHolder.secondary = (BluetoothHidHost) profile;
        }
        catch(NoClassDefFoundError e) {
            TwsLogUtils.logError("HidHost", "onServiceConnected error:" + e.getMessage());
        }
    }

    @Override
    public final void onServiceDisconnected(int profileId) {

    }
}
