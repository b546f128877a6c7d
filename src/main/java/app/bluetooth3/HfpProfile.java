/*
 * Wraps the phone's headset profile proxy for call audio. The constructor requests the proxy, and
 * each command or query first checks that headset is set, answering false or STATE_DISCONNECTED
 * when it is not. Connect and disconnect go through reflection, while policy and state use the
 * proxy's public methods. DeviceConnection.connect uses isConnected to decide whether to
 * reconnect, and it caches what getConnectionState returns.
 */
package app.bluetooth3;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import logutil.TwsLogUtils;
import thirdapp.ProfileServiceListener;

/**
 * The headset (call audio) profile. The proxy arrives asynchronously; until then the device reads
 * as disconnected and commands do nothing.
 */
public final class HfpProfile implements Profile {
    @NonNull
    public final Context context;
    @NonNull
    public final BluetoothAdapterHolder deviceInfo;
    @NonNull
    public final androidx.compose.material.ripple.DeviceConnectionCache rippleState;
    @NonNull
    public final SettingsStore settings;
    public BluetoothHeadset headset;

    public HfpProfile(@NonNull Context context,
                      @NonNull BluetoothAdapterHolder deviceInfo,
                      @NonNull androidx.compose.material.ripple.DeviceConnectionCache rippleState,
                      @NonNull SettingsStore settings) {
        this.context = context;
        this.deviceInfo = deviceInfo;
        this.rippleState = rippleState;
        this.settings = settings;
        // The holder's adapter must not be null. getInstance only builds a holder around an
        // adapter that exists.
        deviceInfo.adapter.getProfileProxy(context, new ProfileServiceListener(4, this), BluetoothProfile.HEADSET);
    }

    /** The hidden connect and disconnect of the proxy; false when they fail. */
    private boolean invoke(String method, BluetoothDevice device) {
        try {
            // The method is looked up on BluetoothHeadset itself. Any failure, including a missing
            // method or a non-Boolean result, is logged and becomes false.
            return (Boolean) BluetoothHeadset.class.getMethod(method, BluetoothDevice.class).invoke(headset, device);
        } catch (Exception e) {
            TwsLogUtils.logDebugWithThrowable("HeadsetProfile", method, e);
            return false;
        }
    }

    @Override
    public boolean connect(@Nullable BluetoothDevice device) {
        return device != null && headset != null && invoke("connect", device);
    }

    @Override
    public boolean disconnect(@Nullable BluetoothDevice device) {
        // A device that is not in the proxy's connected list gets no command and returns false, so
        // DeviceConnection.disconnect(Profile) logs nothing for it.
        if (device == null || headset == null || !headset.getConnectedDevices().contains(device)) {
            return false;
        }
        return invoke("disconnect", device);
    }

    @Override
    public void setQualityEnabled(@Nullable BluetoothDevice device, boolean enabled) {
        if (device != null && headset != null) {
            headset.setConnectionPolicy(device, enabled ? BluetoothProfile.CONNECTION_POLICY_ALLOWED : BluetoothProfile.CONNECTION_POLICY_FORBIDDEN);
        }
    }

    @Override
    public int getConnectionState(BluetoothDevice device) {
        return headset == null ? BluetoothProfile.STATE_DISCONNECTED : headset.getConnectionState(device);
    }

    @Override
    public boolean isConnected(@Nullable BluetoothDevice device) {
        // True only for a policy above FORBIDDEN. ALLOWED passes, while FORBIDDEN and UNKNOWN (-1)
        // fail.
        return device != null && headset != null && headset.getConnectionPolicy(device) > BluetoothProfile.CONNECTION_POLICY_FORBIDDEN;
    }

    @Override
    public String toString() {
        // DeviceConnection's state log and toString print this label.
        return "HEADSET";
    }
}
