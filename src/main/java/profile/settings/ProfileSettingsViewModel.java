/*
 * Bindable state for a device's profile settings screen. Boolean fields set from outside feed the
 * getters the layout reads, while the setters for A2DP, HFP, capability and absolute volume store
 * a value and notify its binding property. The A2DP switch drives the high-quality options:
 * setA2dpChecked and updateState recompute hqEnabled, and updateHqEnabled then recomputes
 * hqListEnabled from multiPoint and the Wi-Fi audio controller. reportSettingClick sends switch
 * clicks on to EarUtils, first fetching earbud information asynchronously when earInfo is not
 * cached.
 */
package profile.settings;

import android.bluetooth.BluetoothDevice;

import androidx.databinding.BaseObservable;
import androidx.databinding.library.baseAdapters.BR;
import androidx.lifecycle.SettableLiveData;

import com.vivo.commonbase.bean.TwsConfig;
import com.vivo.tws.bean.SimpleEarInfo;
import com.vivo.tws.settings.wifiaudio.DualWifiAudioController;

import app.bluetooth3.DeviceConnection;


import vipc.helper.VipcHelper2;

import app.compat.MMKVUtil;
import app.earbud3.EarUtils;
import logutil.TwsLogUtils;
import logging.LogHelper;

public final class ProfileSettingsViewModel extends BaseObservable {
    public SettableLiveData hfpManager;
    public String title;
    public String subtitle;
    public boolean a2dpChecked;
    public boolean hqEnabled;
    public boolean hqListEnabled;
    public DeviceConnection connectedDevice;
    public SimpleEarInfo earInfo;
    public boolean capabilitySupported;
    public DualWifiAudioController wifiAudioController;
    /** High-quality audio switch state. */
    public boolean hqChecked;
    public boolean showAbsVolume;
    public boolean hfpChecked;
    public boolean autoPlay;
    public boolean zendeDex;
    public boolean touchControl;
    public boolean multiPoint;
    public boolean ear;
    public boolean tws;
    public boolean twsLeft;
    public boolean lowLatency;
    public boolean mono;
    public boolean gameMode;
    public boolean hqSupported;
    public boolean ancTip;
    public boolean sound;
    public boolean ancEnabled;
    public boolean lock;
    public volatile TwsConfig.TwsConfigBean twsConfig;


    /**
     * For tws or twsLeft devices, multiPoint is also required. For example, tws true with
     * multiPoint false gives false whatever a2dpChecked is, while a non-tws device with
     * a2dpChecked true and no Wi-Fi audio controller gives true.
     */
    public final void updateHqEnabled() {
        // True only when a controller exists and reports Wi-Fi audio both connected and enabled.
        // With a null controller it is false, so the list then follows the switches alone.
        boolean isEarBudWorn = isAnyEarWorn() && isDualEarConnected();
        if (tws || twsLeft) {
            hqListEnabled = multiPoint && a2dpChecked && !isEarBudWorn;
        } else {
            hqListEnabled = a2dpChecked && !isEarBudWorn;
        }
        LogHelper.logBoolean("setHqEnabled:", "ProfileSettingsViewModel", hqListEnabled);
        notifyPropertyChanged(BR.hqListEnabled);
    }

    /**
     * Both this and isDualEarConnected return false when wifiAudioController is null, so callers
     * need no null check.
     */
    public final boolean isAnyEarWorn() {
        if (wifiAudioController != null) {
            return wifiAudioController.isWifiAudioConnected();
        }
        return false;
    }

    public final boolean isDualEarConnected() {
        if (wifiAudioController != null) {
            return wifiAudioController.isWifiAudioEnabled();
        }
        return false;
    }

    /**
     * value is sent as "1" or "0". With earInfo cached, the report goes out at once. A missing
     * connection or device only logs an error and reports nothing.
     */
    public final void reportSettingClick(String obj, boolean value) {
        DeviceConnection connectedDevice = this.connectedDevice;
        if (connectedDevice != null) {
            BluetoothDevice bluetoothDevice = connectedDevice.device;
            if (bluetoothDevice != null) {
                String str = value ? "1" : "0";
                SimpleEarInfo simpleEarInfo = earInfo;
                if (simpleEarInfo != null) {
                    EarUtils.reportProfileSettingsClick(simpleEarInfo, obj, str);
                    return;
                }
                // Requests earbud information by the device's address. The method returns before
                // the reply arrives, and EarInfoResponseCallback receives obj and the "1"/"0"
                // string.
                VipcHelper2.requestAsync(VipcHelper2.createRequest("information_feature", "get_earbud_information", bluetoothDevice.getAddress(), ""), new EarInfoResponseCallback(this, obj, str));
                return;
            }
        }
        TwsLogUtils.logError("ProfileSettingsViewModel", "reportClick device error");
    }

    /**
     * hqEnabled follows the switch unless Wi-Fi audio is enabled. For example, checked true with
     * the controller enabled gives false.
     */
    public final void setA2dpChecked(boolean a2dpChecked) {
        TwsLogUtils.logDebug("ProfileSettingsViewModel", "setA2dpChecked this.a2dpChecked: " + this.a2dpChecked + " a2dpChecked:" + a2dpChecked);
        this.a2dpChecked = a2dpChecked;
        hqEnabled = a2dpChecked && !isDualEarConnected();
        notifyPropertyChanged(BR.hqEnabled);
        notifyPropertyChanged(BR.a2dpChecked);
        if (!(connectedDevice == null || connectedDevice.device == null)) {
            // The key is the device address followed by key_a2dp_checked. The stored value is read
            // with a default of true and written only when it differs, so checking the switch for
            // a device with no stored key writes nothing.
            String string = connectedDevice.device.getAddress() + "key_a2dp_checked";
            if (MMKVUtil.getMMKV().getBoolean(string, true) != a2dpChecked) {
                MMKVUtil.getMMKV().putBoolean(string, a2dpChecked);
            }
        }
        // Runs last, so hqListEnabled sees the a2dpChecked value just stored.
        updateHqEnabled();
    }

    public final void setCapabilitySupported(boolean supported) {
        LogHelper.logBoolean("setCapabilitySupported ", "ProfileSettingsViewModel", supported);
        capabilitySupported = supported;
        notifyPropertyChanged(BR.capabilitySupported);
    }

    public final void setHfpChecked(boolean hfpChecked) {
        TwsLogUtils.logDebug("ProfileSettingsViewModel", "setHfpChecked this.hfpChecked: " + this.hfpChecked + " hfpChecked:" + hfpChecked);
        this.hfpChecked = hfpChecked;
        // hfpManager must be non-null, as it is called without a check before the binding is
        // notified.
        this.hfpManager.h(hfpChecked);
        notifyPropertyChanged(BR.hfpChecked);
    }

    public final void setShowAbsVolume(boolean showAbsVolume) {
        LogHelper.logBoolean("setShowAbsVolume ", "ProfileSettingsViewModel", showAbsVolume);
        this.showAbsVolume = showAbsVolume;
        notifyPropertyChanged(BR.showAbsVolume);
    }

    // ---- names the screen and its binding use; each reads or sets the field that
    // ProfileSettingsRepository keeps the value in ----

    /** The phone has an A2DP profile for the device. */
    public final boolean getA2dpVisible() {
        return hqSupported;
    }

    public final boolean getHfpVisible() {
        return ancEnabled;
    }

    public final boolean getHidVisible() {
        return mono;
    }

    /** The phone's own high-quality audio switch applies (no earbud-side HQ codec list). */
    public final boolean getHqVisible() {
        return gameMode;
    }

    public final boolean getHqListVisible() {
        return lowLatency;
    }

    public final boolean getAbsVisible() {
        return showAbsVolume;
    }

    /** Name of the codec in use. */
    public final String getHqListSummary() {
        return subtitle;
    }

    public final String getHqSubtitle() {
        return title;
    }

    public final boolean getHqPreferenceEnabled() {
        return hqEnabled;
    }

    /** The phone supports playing to two A2DP devices. */
    public final boolean getMultipleA2dpSupported() {
        return autoPlay;
    }

    /** The device supports it too. */
    public final boolean getMultipleA2dpAvailable() {
        return zendeDex;
    }

    /** The device is connected. */
    public final boolean getMultipleA2dpAllowed() {
        return ancTip;
    }

    /** The device is not the active one, so the share switch is not offered. */
    public final boolean getMultipleA2dpRestricted() {
        // Inverted: returns true exactly when sound is false.
        return !sound;
    }

    public final boolean getMultipleA2dpFeatureStatus() {
        return ear;
    }

    /**
     * Unlike the other setters, this one notifies no binding property.
     */
    public final void setMultipleA2dpFeatureStatus(boolean status) {
        ear = status;
    }

    /**
     * setProfileSwitch and setWifiAudioChecked do the same: each passes its arguments straight to
     * reportSettingClick.
     */
    public final void reportSettingChange(String obj, boolean value) {
        reportSettingClick(obj, value);
    }

    /** Reports the click on a profile switch, named by its title. */
    public final void setProfileSwitch(String title, boolean value) {
        reportSettingClick(title, value);
    }

    /** Reports the click on the Wi-Fi audio switch, named by its title. */
    public final void setWifiAudioChecked(String title, boolean value) {
        reportSettingClick(title, value);
    }

    public final void updateCapabilitySupported(boolean supported) {
        setCapabilitySupported(supported);
    }

    /**
     * Like setHfpEnabled and updateCapabilitySupported, a plain forward to the matching setter, so
     * persistence and notifications happen there.
     */
    public final void setA2dpEnabled(boolean checked) {
        setA2dpChecked(checked);
    }

    public final void setHfpEnabled(boolean checked) {
        setHfpChecked(checked);
    }

    public final boolean isDualWifiAudioOn() {
        return isDualEarConnected();
    }

    /** Recomputes what depends on multiPoint and the Wi-Fi audio state. */
    public final void updateState() {
        // Applies the same hqEnabled rule as setA2dpChecked, but it neither persists nor notifies
        // a2dpChecked.
        hqEnabled = a2dpChecked && !isDualEarConnected();
        notifyPropertyChanged(BR.hqEnabled);
        updateHqEnabled();
    }
}
