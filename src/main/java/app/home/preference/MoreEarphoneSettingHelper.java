/*
 * Handles a click on the earphone-more-setting preference by opening MoreEarphoneSettingsActivity
 * with the device and the current earbud state. The feature, config, status and settings objects
 * are serialized to JSON strings, and the int options are stored under their own keys. Everything
 * goes into one nested bundle under bundle_set_extras, so whoever reads it must take that bundle
 * rather than top-level extras. The context field must be set first. The method returns true when
 * the key matches and the activity is started, and false for any other key.
 */
package app.home.preference;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.preference.Preference;

import com.google.gson.Gson;
import com.vivo.commonbase.bean.EarbudFeatures;
import com.vivo.commonbase.bean.TwsConfig;
import com.vivo.tws.bean.EarbudSettings;
import com.vivo.tws.bean.EarbudStatus;
import com.vivo.tws.settings.moreset.view.MoreEarphoneSettingsActivity;
import logutil.TwsLogUtils;

public final class MoreEarphoneSettingHelper {
    public Context context;

    public final boolean openMoreSettings(Preference preference, BluetoothDevice bluetoothDevice, EarbudFeatures earbudFeatures, TwsConfig.TwsConfigBean.FeatureBean featureBean, int modelId, int modelType, int showMiniFeatureConfig, int setShowSmartSleepConfigFromJson, EarbudStatus earbudStatus, EarbudSettings earbudSettings) {
        Context context = this.context;
            TwsLogUtils.logDebug("MoreEarphoneSettingHelper", "onPreferenceClick " + preference.getKey() + "\n" + earbudStatus
                + "\n" + earbudSettings);
            if ("earphone_more_setting".equals(preference.getKey())) {
                Intent intent = new Intent();
                intent.setClassName(context, MoreEarphoneSettingsActivity.class.getName());
                intent.setPackage(context.getPackageName());
                Bundle bundle = new Bundle();
                // A null device only leaves the bluetooth_device key absent; the activity is still
                // opened.
                if (bluetoothDevice != null) {
                    bundle.putParcelable("bluetooth_device", bluetoothDevice);
                }

                Gson gson = new Gson();
                bundle.putString("earbud_features", gson.toJson(earbudFeatures));
                bundle.putString("config_feature_bean", gson.toJson(featureBean));
                bundle.putInt("model_value", modelId);
                bundle.putInt("device_type", modelType);
                // showMiniFeatureConfig is stored under wear_monitor_switch and
                // setShowSmartSleepConfigFromJson under extra_noise_anti_wind_switch_key; the
                // bundle's reader sees only these keys, not the parameter names.
                bundle.putInt("wear_monitor_switch", showMiniFeatureConfig);
                bundle.putInt("extra_noise_anti_wind_switch_key", setShowSmartSleepConfigFromJson);
                bundle.putString("earbudStatus_bean", gson.toJson(earbudStatus));
                bundle.putString("earbud_settings", gson.toJson(earbudSettings));
                intent.putExtra("bundle_set_extras", bundle);
                context.startActivity(intent);
                return true;
            }
            return false;
    }
}
