package experience;

import android.bluetooth.BluetoothDevice;
import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import com.google.gson.Gson;
import com.vivo.commonbase.bean.EarbudFeatures;
import com.vivo.commonbase.bean.TwsConfig;
import com.vivo.tws.bean.EarbudSettings;
import com.vivo.tws.bean.EarbudStatus;

import logutil.TwsLogUtils;

/**
 * The device's "new experience" settings page, opened by class name through
 * CommonSettingsActivity. The home page passes the device and its state as extras (key_device,
 * and as JSON key_feature, key_config, key_settings, key_earbud_state, plus key_device_type);
 * they are read here when the page is created. The page starts with an empty screen.
 */
public class ExperienceSettingsFragment extends PreferenceFragmentCompat {
    public BluetoothDevice device;
    public EarbudFeatures earFeatures;
    public TwsConfig.TwsConfigBean.FeatureBean feature;
    public EarbudSettings earbudSettings;
    public EarbudStatus earbudStatus;
    public int deviceType = -1;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferenceScreen(getPreferenceManager().createPreferenceScreen(requireContext()));
        Bundle args = getArguments();
        if (args == null) {
            TwsLogUtils.logError("ExperienceSettingsFragment", "onCreatePreferences arguments are null");
            return;
        }
        Gson gson = new Gson();
        // Gson returns null for a missing key, so absent extras leave the fields null.
        device = args.getParcelable("key_device");
        earFeatures = gson.fromJson(args.getString("key_feature"), EarbudFeatures.class);
        feature = gson.fromJson(args.getString("key_config"), TwsConfig.TwsConfigBean.FeatureBean.class);
        earbudSettings = gson.fromJson(args.getString("key_settings"), EarbudSettings.class);
        earbudStatus = gson.fromJson(args.getString("key_earbud_state"), EarbudStatus.class);
        deviceType = args.getInt("key_device_type", -1);
        TwsLogUtils.logDebug("ExperienceSettingsFragment", "onCreatePreferences device: " + device + ", deviceType: " + deviceType);
    }
}
