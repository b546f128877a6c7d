/*
 * Wraps the phone's HID host proxy, held as a plain BluetoothProfile, so connect, disconnect and
 * policy changes are all reached by reflection on the proxy's runtime class. The constructor
 * requests the proxy. Until service is set, every command returns false and the state reads
 * STATE_DISCONNECTED. isConnected here reports the live connection state, not a connection policy.
 */
package app.bluetooth3;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import logutil.TwsLogUtils;
import thirdapp.ProfileServiceListener;

/**
 * The HID host profile (the earbuds' buttons as an input device). service holds the proxy once it
 * is connected; until then the device reads as disconnected.
 */
public final class HidProfile implements Profile {
    /** BluetoothProfile.HID_HOST, hidden in the SDK. */
    public static final int HID_HOST = 4;

    @NonNull
    public final Context context;
    @NonNull
    public final BluetoothAdapterHolder deviceInfo;
    @NonNull
    public final androidx.compose.material.ripple.DeviceConnectionCache rippleState;
    @NonNull
    public final SettingsStore settings;
    public BluetoothProfile service;

    public HidProfile(@NonNull Context context,
                      @NonNull BluetoothAdapterHolder deviceInfo,
                      @NonNull androidx.compose.material.ripple.DeviceConnectionCache rippleState,
                      @NonNull SettingsStore settings) {
        this.context = context;
        this.deviceInfo = deviceInfo;
        this.rippleState = rippleState;
        this.settings = settings;
        // The adapter must not be null. The profile number passed is the HID_HOST constant above.
        deviceInfo.adapter.getProfileProxy(context, new ProfileServiceListener(5, this), HID_HOST);
    }

    /** A hidden method of the proxy taking the device (and an int); false when it fails. */
    private boolean invoke(String method, BluetoothDevice device, Integer value) {
        // A null value picks the one-argument signature. Otherwise the boxed int is matched
        // against an int parameter and unboxed by reflection. For example,
        // setQualityEnabled(device, true) looks up setConnectionPolicy(BluetoothDevice, int) and
        // passes ALLOWED. A missing method, or a result that is null or not a Boolean, is logged
        // and yields false.
        try {
            if (value == null) {
                return (Boolean) service.getClass().getMethod(method, BluetoothDevice.class).invoke(service, device);
            }
            return (Boolean) service.getClass().getMethod(method, BluetoothDevice.class, int.class).invoke(service, device, value);
        } catch (Exception e) {
            TwsLogUtils.logDebugWithThrowable("HidProfile", method, e);
            return false;
        }
    }

    @Override
    public boolean connect(@Nullable BluetoothDevice device) {
        return device != null && service != null && invoke("connect", device, null);
    }

    @Override
    public boolean disconnect(@Nullable BluetoothDevice device) {
        return device != null && service != null && invoke("disconnect", device, null);
    }

    @Override
    public void setQualityEnabled(@Nullable BluetoothDevice device, boolean enabled) {
        if (device != null && service != null) {
            // Unlike the headset profile, the policy call here goes through invoke, and its result
            // is dropped.
            invoke("setConnectionPolicy", device, enabled ? BluetoothProfile.CONNECTION_POLICY_ALLOWED : BluetoothProfile.CONNECTION_POLICY_FORBIDDEN);
        }
    }

    @Override
    public int getConnectionState(BluetoothDevice device) {
        // A null service reads as STATE_DISCONNECTED, and DeviceConnection.getProfileState stores
        // that value in its state map too.
        return service == null ? BluetoothProfile.STATE_DISCONNECTED : service.getConnectionState(device);
    }

    @Override
    public boolean isConnected(@Nullable BluetoothDevice device) {
        // Only STATE_CONNECTED counts, so a device that is CONNECTING or DISCONNECTING gives
        // false.
        return device != null && getConnectionState(device) == BluetoothProfile.STATE_CONNECTED;
    }

    @Override
    public String toString() {
        // DeviceConnection's logs and toString print this label.
        return "HID";
    }
}
