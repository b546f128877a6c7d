package app.bluetooth3;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.ParcelUuid;

import java.util.List;

import securitykey.SecurityKeyManager;

/**
 * The phone's Bluetooth profiles, made once, and which of them a device offers.
 */
public final class SettingsStore {
    private static final ParcelUuid[] HEADSET_UUIDS = {
            ParcelUuid.fromString("0000111E-0000-1000-8000-00805F9B34FB"),
            ParcelUuid.fromString("00001108-0000-1000-8000-00805F9B34FB")
    };
    private static final ParcelUuid[] HID_UUIDS = {
            ParcelUuid.fromString("00001124-0000-1000-8000-00805F9B34FB")
    };
    /** Published audio capabilities and audio stream control, the LE audio services. */
    private static final ParcelUuid[] LE_AUDIO_UUIDS = {
            ParcelUuid.fromString("00001850-0000-1000-8000-00805F9B34FB"),
            ParcelUuid.fromString("0000184E-0000-1000-8000-00805F9B34FB")
    };

    public final Context context;
    public final BluetoothAdapterHolder adapterHolder;
    public final androidx.compose.material.ripple.DeviceConnectionCache deviceManager;
    public final A2dpProfile a2dpProfile;
    public final HfpProfile hfpProfile;
    public final HidProfile hidProfile;
    public final LeAudioProfile leAudioProfile;

    public SettingsStore(Context context, BluetoothAdapterHolder adapterHolder, androidx.compose.material.ripple.DeviceConnectionCache deviceManager,
                         SecurityKeyManager eventManager) {
        this.context = context;
        this.adapterHolder = adapterHolder;
        this.deviceManager = deviceManager;
        this.a2dpProfile = new A2dpProfile(context, adapterHolder, deviceManager, this);
        this.hfpProfile = new HfpProfile(context, adapterHolder, deviceManager, this);
        this.hidProfile = new HidProfile(context, adapterHolder, deviceManager, this);
        this.leAudioProfile = new LeAudioProfile(context, adapterHolder, deviceManager);
        // The phone's later state changes of a device's media and call profiles reach its connection.
        addProfileReceiver(eventManager, a2dpProfile, BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
        addProfileReceiver(eventManager, hfpProfile, BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        eventManager.registerProfileReceiver();
        // The event manager adds bonded devices with the profiles it reads from here.
        eventManager.auxiliary = this;
    }

    /**
     * Hands the profile's new state to the device's connection, made when the device is new, as
     * the proxy's first connected devices are.
     */
    private void addProfileReceiver(SecurityKeyManager eventManager, Profile profile, String action) {
        eventManager.addProfileReceiver(action, (context, intent, device) -> {
            DeviceConnection connection = deviceManager.B(device);
            if (connection == null) {
                connection = deviceManager.t(adapterHolder, this, device);
            }
            connection.onProfileStateChanged(profile,
                    intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED));
            connection.refresh();
        });
    }

    private static boolean hasAny(ParcelUuid[] uuids, ParcelUuid[] wanted) {
        if (uuids == null) {
            return false;
        }
        for (ParcelUuid uuid : uuids) {
            for (ParcelUuid w : wanted) {
                if (w.equals(uuid)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Fills profiles with those the device advertises in its service UUIDs. */
    public void updateProfiles(BluetoothDevice device, List<Profile> profiles) {
        profiles.clear();
        ParcelUuid[] uuids = device.getUuids();
        if (hasAny(uuids, A2dpProfile.A2DP_UUIDS)) {
            profiles.add(a2dpProfile);
        }
        if (hasAny(uuids, HEADSET_UUIDS)) {
            profiles.add(hfpProfile);
        }
        if (hasAny(uuids, HID_UUIDS)) {
            profiles.add(hidProfile);
        }
        if (hasAny(uuids, LE_AUDIO_UUIDS)) {
            profiles.add(leAudioProfile);
        }
    }
}
