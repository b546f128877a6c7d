/*
 * Keeps the upgrade settings view model in line with the multi-process "smart_upgrade"
 * preferences. start registers this object for preference changes and asks asynchronously for the
 * earbud information of the view model's device. Each later change to the preference keyed by that
 * device's address updates the model's enabled flag.
 */
package app.upgrade.repository;

import app.json.CommonUtils;

import app.upgrade4.UpgradeSettingsViewModel;

import app.database.schema.TypedDelegate;

import vipc.helper.VipcHelper2;

import logutil.TwsLogUtils;

import android.bluetooth.BluetoothDevice;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.vivo.tws.upgrade.activity.UpgradeSettingsActivity;

public final class UpgradeSettingsListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    public UpgradeSettingsActivity settingsActivity;
    public UpgradeSettingsViewModel viewModel;

    public final void start() {
        // Registration happens before the device check, so the listener is active even when start
        // returns early because the device is null.
        CommonUtils.getMultiProcessPrefs(this.settingsActivity, "smart_upgrade").registerOnSharedPreferenceChangeListener(this);
        BluetoothDevice device = this.viewModel.device;
        if (device == null) {
            TwsLogUtils.logDebug("UpgradeRepository", "init failed, device is null");
            return;
        }
        // The request uses the device address and passes this listener to its callback holder.
        VipcHelper2.requestAsync(VipcHelper2.createRequest("information_feature", "get_earbud_information", device.getAddress(), ""), new TypedDelegate(10, this));
    }

    @Override // android.content.SharedPreferences.OnSharedPreferenceChangeListener
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String str) {
        // The preference key is the device address; its value 1 marks the setting as enabled.
        BluetoothDevice device = this.viewModel.device;
        // Changes to other keys, or any change while the device is null, are ignored; a removed
        // key reads as 0 and sets the flag to false.
        if (device != null && TextUtils.equals(str, device.getAddress())) {
            this.viewModel.updateConnected(sharedPreferences.getInt(str, 0) == 1);
        }
    }
}
