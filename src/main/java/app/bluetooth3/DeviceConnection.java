package app.bluetooth3;

import android.bluetooth.BluetoothCodecConfig;
import android.bluetooth.BluetoothCodecStatus;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import logutil.TwsLogUtils;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One remote device with the profiles it offers and their connection states; watchers hear each
 * change through refresh.
 */
public final class DeviceConnection {
    public final Context context;
    public final BluetoothAdapterHolder localAdapter;
    public final SettingsStore settings;
    public final BluetoothDevice device;
    public final CopyOnWriteArrayList<Profile> profiles = new CopyOnWriteArrayList<>();
    public final CopyOnWriteArrayList<DeviceCallback> callbacks = new CopyOnWriteArrayList<>();
    private final ConcurrentHashMap<Profile, Integer> profileStates = new ConcurrentHashMap<>();
    /** Profile of the last state change, handed to the watchers on refresh. */
    private volatile Profile changedProfile;
    /** elapsedRealtime of the last connect attempt. */
    public long connectAttempted;
    /** This device plays the phone's media right now. */
    public boolean activeDevice;

    public DeviceConnection(Context context, BluetoothAdapterHolder localAdapter, SettingsStore settings, BluetoothDevice device) {
        this.context = context;
        this.localAdapter = localAdapter;
        this.settings = settings;
        this.device = device;
        if (settings != null) {
            settings.updateProfiles(device, profiles);
        }
    }

    public String getAddress() {
        return device.getAddress();
    }

    public void registerCallback(DeviceCallback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void unregisterCallback(DeviceCallback callback) {
        callbacks.remove(callback);
    }

    /** A profile reported a new state for this device; a connected profile joins the list. */
    public void onProfileStateChanged(Profile profile, int state) {
        TwsLogUtils.logDebug("CachedBluetoothDevice", "onProfileStateChanged: profile " + profile + ", state " + state);
        profileStates.put(profile, state);
        if (state == BluetoothProfile.STATE_CONNECTED && !profiles.contains(profile)) {
            profiles.add(profile);
        }
        changedProfile = profile;
    }

    /** Tells every watcher about the last change. */
    public void refresh() {
        Profile profile = changedProfile;
        for (DeviceCallback callback : callbacks) {
            callback.onStateChanged(profile);
        }
    }

    /** The profile's state as the phone reports it now. */
    public int getProfileState(Profile profile) {
        int state = profile.getConnectionState(device);
        profileStates.put(profile, state);
        return state;
    }

    private <T extends Profile> T find(Class<T> type) {
        for (Profile profile : profiles) {
            if (type.isInstance(profile)) {
                return type.cast(profile);
            }
        }
        return null;
    }

    public A2dpProfile getA2dpProfile() {
        return find(A2dpProfile.class);
    }

    public HfpProfile getHfpProfile() {
        return find(HfpProfile.class);
    }

    public HidProfile getHidProfile() {
        return find(HidProfile.class);
    }

    public LeAudioProfile getLeAudioProfile() {
        return find(LeAudioProfile.class);
    }

    private boolean isProfileConnected(Profile profile) {
        return profile != null && getProfileState(profile) == BluetoothProfile.STATE_CONNECTED;
    }

    public boolean isA2dpConnected() {
        return isProfileConnected(getA2dpProfile());
    }

    public boolean isHfpConnected() {
        return isProfileConnected(getHfpProfile());
    }

    public boolean isHfpDisconnected() {
        HfpProfile hfp = getHfpProfile();
        return hfp == null || getProfileState(hfp) == BluetoothProfile.STATE_DISCONNECTED;
    }

    public boolean isHidConnected() {
        return isProfileConnected(getHidProfile());
    }

    public boolean isLeAudioConnected() {
        return isProfileConnected(getLeAudioProfile());
    }

    /** Media plays over A2DP or LE audio. */
    public boolean isMediaConnected() {
        return isA2dpConnected() || isLeAudioConnected();
    }

    /** Calls go over the headset profile or LE audio. */
    public boolean isCallConnected() {
        return isHfpConnected() || isLeAudioConnected();
    }

    public boolean isAnyProfileConnected() {
        for (Profile profile : profiles) {
            if (isProfileConnected(profile)) {
                return true;
            }
        }
        return false;
    }

    public boolean isConnected() {
        return isAnyProfileConnected();
    }

    /** No profile is connected or on its way. */
    public boolean isFullyDisconnected() {
        for (Profile profile : profiles) {
            if (getProfileState(profile) != BluetoothProfile.STATE_DISCONNECTED) {
                return false;
            }
        }
        return true;
    }

    /** Media is connected over A2DP with a high quality codec available. */
    public boolean isHqAudioConnected() {
        A2dpProfile a2dp = getA2dpProfile();
        return isA2dpConnected() && a2dp.supportsHighQualityAudio(device);
    }

    /**
     * The earbuds' optional (high quality) codec is switched on. The stored preference (1 on,
     * 0 off) decides; with none stored (-1), a disconnected device that supports it counts as on,
     * otherwise the current codec must not be the mandatory one.
     */
    public boolean isHighQualityEnabled() {
        A2dpProfile a2dp = getA2dpProfile();
        if (a2dp == null || a2dp.a2dp == null) {
            return false;
        }
        int enabled;
        try {
            enabled = (Integer) a2dp.a2dp.getClass().getMethod("getOptionalCodecsEnabled", BluetoothDevice.class).invoke(a2dp.a2dp, device);
        } catch (Exception e) {
            try {
                enabled = (Integer) a2dp.a2dp.getClass().getMethod("isOptionalCodecsEnabled", BluetoothDevice.class).invoke(a2dp.a2dp, device);
            } catch (Exception e2) {
                TwsLogUtils.logDebugWithThrowable("CachedBluetoothDevice", "isHighQualityEnabled", e2);
                enabled = -1;
            }
        }
        if (enabled != -1) {
            return enabled == 1;
        }
        if (a2dp.getConnectionState(device) != BluetoothProfile.STATE_CONNECTED && a2dp.supportsHighQualityAudio(device)) {
            return true;
        }
        BluetoothCodecConfig config = a2dp.getCodecConfig(device);
        if (config == null) {
            return false;
        }
        try {
            return !(Boolean) config.getClass().getMethod("isMandatoryCodec").invoke(config);
        } catch (Exception e) {
            TwsLogUtils.logDebugWithThrowable("CachedBluetoothDevice", "isHighQualityEnabled", e);
            return false;
        }
    }

    /** The remote control of the connection sets the volume on the earbuds themselves. */
    public boolean isAbsVolumeSupported() {
        A2dpProfile a2dp = getA2dpProfile();
        if (a2dp == null || a2dp.a2dp == null) {
            return false;
        }
        try {
            return (Boolean) a2dp.a2dp.getClass().getMethod("isAvrcpAbsoluteVolumeSupported").invoke(a2dp.a2dp);
        } catch (Exception e) {
            TwsLogUtils.logDebugWithThrowable("CachedBluetoothDevice", "isAbsVolumeSupported", e);
            return false;
        }
    }

    /** The earbuds offer more than one codec to choose from. */
    public boolean isCapabilitySupported() {
        A2dpProfile a2dp = getA2dpProfile();
        if (a2dp == null) {
            return false;
        }
        BluetoothCodecStatus status = a2dp.getCodecStatus(device);
        return status != null && A2dpProfile.getSelectableCodecs(status).size() > 1;
    }

    /** Bonded and not already connecting or connected. */
    public boolean canConnect() {
        if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
            return false;
        }
        for (Profile profile : profiles) {
            int state = getProfileState(profile);
            if (state == BluetoothProfile.STATE_CONNECTING || state == BluetoothProfile.STATE_CONNECTED) {
                return false;
            }
        }
        return true;
    }

    /** Connects the profiles allowed for this device; with allProfiles false only media. */
    public void connect(boolean allProfiles) {
        for (Profile profile : profiles) {
            if (profile.isConnected(device) && (allProfiles || profile instanceof A2dpProfile || profile instanceof LeAudioProfile)) {
                profile.connect(device);
            }
        }
    }

    public void disconnect() {
        for (Profile profile : profiles) {
            profile.disconnect(device);
        }
    }

    public void disconnect(Profile profile) {
        if (profile.disconnect(device)) {
            TwsLogUtils.logDebug("CachedBluetoothDevice", "Command sent successfully:DISCONNECT " + profile);
        }
    }

    /** Removes the bond, which the SDK hides. */
    public void unpair() {
        disconnect();
        try {
            device.getClass().getMethod("removeBond").invoke(device);
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("CachedBluetoothDevice", "unpair", e);
        }
    }

    @Override
    public String toString() {
        return "DeviceConnection{" + device + ", profiles=" + profiles + "}";
    }
}
