/*
 * Closes the personalized theme details activity when the ACL link to its device drops. The other
 * device state callbacks are empty, so adapter, profile and bond changes have no effect here.
 */
package theme.ui;

import android.bluetooth.BluetoothDevice;

import com.vivo.tws.theme.PersonalizedThemeDetailsActivity;

import connection.DeviceStateCallback;
import logutil.TwsLogUtils;

public final class ThemeDeviceStateListener implements DeviceStateCallback {
    public final PersonalizedThemeDetailsActivity activity;

    public ThemeDeviceStateListener(PersonalizedThemeDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAdapterStateChanged() {
    }

    @Override
    public final void handleAclDisconnected(BluetoothDevice device) {
        // Logged for every disconnect, including other devices, before the match check.
        TwsLogUtils.logDebug("PersonalizedThemeDetailsActivity", "handleAclDisconnected() called with: device = [" + device + "]");
        PersonalizedThemeDetailsActivity detailsActivity = this.activity;
        // Compares addresses, so any BluetoothDevice object for the device the activity holds
        // finishes it.
        if (device != null && device.equals(detailsActivity.device)) {
            // A null device never reaches this point, so it never closes the activity.
            detailsActivity.finish();
        }
    }

    @Override
    public final void onProfileStateChanged(int state) {
    }

    @Override
    public final void onBondStateChanged(int state) {
    }

    @Override
    public final void onProfileConnected(int profileFlag) {
    }
}
