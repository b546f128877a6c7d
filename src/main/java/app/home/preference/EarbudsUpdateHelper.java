/*
 * Handles a click on the version-upgrade preference. It opens UpgradeActivity with the device, its
 * display name, its exhibit data and the OTA state as JSON, then requests the earbud's information
 * for that device's address. The context field must be set before handleVersionUpgrade runs,
 * because the intent's class name and package come from it. The return value tells the caller
 * whether the click was handled: false for a null device or any other preference key, and true
 * once the upgrade path has run, even if starting the activity failed.
 */
package app.home.preference;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.preference.Preference;

import com.google.gson.Gson;
import com.vivo.commonbase.bean.TwsConfig;
import com.vivo.tws.bean.OtaState;
import com.vivo.tws.upgrade.activity.UpgradeActivity;

import app.compat.TwsCompatUtils;
import editlayout.UpdateResponseHandler;
import logutil.TwsLogUtils;
import vipc.helper.VipcHelper2;

public final class EarbudsUpdateHelper {
    public Context context;

    public final boolean handleVersionUpgrade(Preference preference, BluetoothDevice bluetoothDevice, OtaState otaState, TwsConfig.TwsConfigBean twsConfigBean) {
        Context context = this.context;
        // A null device ends the method before the key is checked, so nothing is launched or
        // requested.
        if (bluetoothDevice == null) {
            TwsLogUtils.logDebug("EarbudsUpdateHelper", "onPreferenceClick ==> error: mBluetoothDevice is null");
            return false;
        } else {
            if ("version_upgrade".equals(preference.getKey())) {
                Intent intent = new Intent();
                intent.setClassName(context, UpgradeActivity.class.getName());
                intent.setPackage(context.getPackageName());
                Bundle bundle = new Bundle();
                bundle.putParcelable("bt_device", bluetoothDevice);
                // Falls back to the project name when the configured name is null or empty; for
                // example, an empty name with project name "P1" stores "P1".
                bundle.putString("device_name_config", !TextUtils.isEmpty(twsConfigBean.getName()) ? twsConfigBean.getName() : twsConfigBean.getProjectName());
                bundle.putString("device_exhibit", twsConfigBean.getBitmapData().getExhibit());
                // The OTA state travels as a JSON string, so a null otaState is stored as Gson's
                // text for null.
                bundle.putCharSequence("ota_state", new Gson().toJson(otaState));
                intent.putExtras(bundle);
                intent.setFlags(603979776);

                // Start UpgradeActivity
                try {
                    TwsCompatUtils.startActivityForAdapter(context, intent);
                } catch (Exception e) {
                    TwsLogUtils.logError("EarbudsUpdateHelper", "launch UpgradeActivity failed");
                }

                // Prepare data for VIPC request
                boolean isUpdating = otaState != null && otaState.getState() != 0 && otaState.getState() != 1;
                // isUpdating above is false for a null otaState or for states 0 and 1, and true
                // for any other state. latestVersion stays null unless otaState, its update info
                // and that info's data are all present.
                String latestVersion = null;
                if (otaState != null && otaState.getUpdateInfo() != null && otaState.getUpdateInfo().getData() != null) {
                    latestVersion = otaState.getUpdateInfo().getData().getVersion();
                }

                // Send VIPC request
                VipcHelper2.requestAsync(VipcHelper2.createRequest(
                    "information_feature",
                    "get_earbud_information",
                    bluetoothDevice.getAddress(),
                    ""
                ), new UpdateResponseHandler(latestVersion, isUpdating, 6));
                // Both values computed above reach UpdateResponseHandler along with the request
                // for the device's address.
                return true;
            }
            return false;
        }
    }
}
