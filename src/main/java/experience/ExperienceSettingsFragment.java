package experience;

import android.bluetooth.BluetoothDevice;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreference;

import com.google.gson.Gson;
import com.vivo.commonbase.bean.EarbudFeatures;
import com.vivo.commonbase.bean.TwsConfig;
import com.vivo.tws.R;
import com.vivo.tws.bean.EarbudSettings;
import com.vivo.tws.bean.EarbudStatus;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.bluetooth4.BluetoothConnectionManager;
import app.bluetooth4.ConnectionState;
import app.compat.TwsCompatUtils;
import db.EarphoneSetDataEvent;
import logutil.TwsLogUtils;
import vipc.helper.VipcHelper2;

/**
 * The device's "new experience" settings page, opened by class name through
 * CommonSettingsActivity. The home page passes the device and its state as extras (key_device,
 * and as JSON key_feature, key_config, key_settings, key_earbud_state, plus key_device_type);
 * they are read here when the page is created. The page holds the earbud's adaptive switches:
 * volume auto adapt (feature 25) and left/right auto adapt (feature 33), each shown when the
 * model's config and the earbud both have it, as the home page counts them. A change is sent to
 * the earbud; the home page hands on the earbud's later changes (events 7 and 5).
 */
public class ExperienceSettingsFragment extends PreferenceFragmentCompat implements Preference.OnPreferenceChangeListener {
    private static final String TAG = "ExperienceSettingsFragment";
    public BluetoothDevice device;
    public EarbudFeatures earFeatures;
    public TwsConfig.TwsConfigBean.FeatureBean feature;
    public EarbudSettings earbudSettings;
    public EarbudStatus earbudStatus;
    public int deviceType = -1;
    public SwitchPreference volumeAutoAdaptPreference;
    public SwitchPreference leftRightAutoAdaptPreference;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(requireContext());
        setPreferenceScreen(screen);
        volumeAutoAdaptPreference = addSwitch(screen, "volume_auto_adapt", R.string.experience_volume_auto_adapt);
        leftRightAutoAdaptPreference = addSwitch(screen, "left_right_auto_adapt", R.string.experience_left_right_auto_adapt);
        Bundle args = getArguments();
        if (args == null) {
            TwsLogUtils.logError(TAG, "onCreatePreferences arguments are null");
            updatePreferences();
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
        TwsLogUtils.logDebug(TAG, "onCreatePreferences device: " + device + ", deviceType: " + deviceType);
        updatePreferences();
    }

    private SwitchPreference addSwitch(PreferenceScreen screen, String key, int title) {
        SwitchPreference preference = new SwitchPreference(requireContext());
        preference.setKey(key);
        preference.setTitle(title);
        preference.setPersistent(false);
        preference.setOnPreferenceChangeListener(this);
        screen.addPreference(preference);
        return preference;
    }

    /**
     * Each switch shows when the config and the earbud's features have it, is on when the earbud's
     * setting is 1, and can be used while the earbud is connected, as on the more-settings page.
     */
    public final void updatePreferences() {
        boolean volumeAutoAdapt = feature != null && feature.getVolumeAutoAdapt() > 0 && earFeatures != null && earFeatures.hasFeature(25);
        boolean leftRightAutoAdapt = feature != null && feature.getLeftRightAutoAdapt() > 0 && earFeatures != null && earFeatures.hasFeature(33);
        volumeAutoAdaptPreference.setVisible(volumeAutoAdapt);
        leftRightAutoAdaptPreference.setVisible(leftRightAutoAdapt);
        if (earbudSettings != null) {
            volumeAutoAdaptPreference.setChecked(earbudSettings.getVolumeAutoAdaptOpen() == 1);
            leftRightAutoAdaptPreference.setChecked(earbudSettings.getLeftRightAutoAdapt() == 1);
        }
        boolean connected = ConnectionState.DISCONNECTED != BluetoothConnectionManager.instance.getConnectionState(device);
        boolean enabled = TwsCompatUtils.isFeatureSupported(deviceType, connected, earbudStatus != null && earbudStatus.getInfoFromEarBud());
        volumeAutoAdaptPreference.setEnabled(enabled);
        leftRightAutoAdaptPreference.setEnabled(enabled);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if (device == null) {
            TwsLogUtils.logError(TAG, "BluetoothDevice is null");
            return false;
        }
        // The switch is sent as "1" for on and "0" for off; the earbud's answer is kept.
        int value = ((Boolean) newValue).booleanValue() ? 1 : 0;
        boolean volume = "volume_auto_adapt".equals(preference.getKey());
        String command = volume ? "set_volume_auto_adapt_switch" : "set_left_right_auto_adapt";
        TwsLogUtils.logDebug(TAG, "onPreferenceChange " + command + " value = " + value);
        VipcHelper2.requestAsync(VipcHelper2.createRequest("settings_feature", command, device.getAddress(), String.valueOf(value)), response -> {
            TwsLogUtils.logDebug(TAG, command + " onResponse: " + response);
            if (earbudSettings == null) {
                return;
            }
            if (volume) {
                earbudSettings.setVolumeAutoAdaptOpen(value);
            } else {
                earbudSettings.setLeftRightAutoAdapt(value);
            }
        });
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /** The earbud's own changes of these settings, as the home page hands them on. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEarphoneSetDataEvent(EarphoneSetDataEvent event) {
        if ((event.eventType == 5 || event.eventType == 7) && event.earbudSettings != null) {
            earbudSettings = event.earbudSettings;
            updatePreferences();
        }
    }
}
