/*
 * A single Bluetooth profile service listener shared by several owners, with profileType choosing
 * the branch and the owner type to cast target to. On connect, type 0 and the default store a
 * headset or A2DP proxy chosen by profile id, and type 0 also asks its presenter for a bond
 * refresh. Types 1 and 2 store one proxy each. Types 3 to 6 store the proxy, then report every
 * already-connected device as connected on its DeviceConnection, creating one when B returns null.
 * On disconnect, types 3, 4 and 6 clear their proxy and the others only log.
 */
package thirdapp;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;

import androidx.compose.material.ripple.DeviceConnectionCache;
import androidx.preference.LogJoiner;

import app.bluetooth3.A2dpProfile;
import app.bluetooth3.DeviceConnection;
import app.bluetooth3.HfpProfile;
import app.bluetooth3.HidProfile;
import app.bluetooth3.LeAudioProfile;
import app.core.ComponentHub;
import data.HeadsetProfileHelper;
import logutil.TwsLogUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ProfileServiceListener implements BluetoothProfile.ServiceListener
{
    /**
     * Values 0 to 6 have their own branches; any other value takes the default branch.
     */
    public final int profileType;
    /**
     * The owner that receives the proxy. Its runtime class must match profileType, or the cast in
     * that branch throws ClassCastException.
     */
    public final Object target;

    public ProfileServiceListener(final int profileType, final Object target) {
        this.profileType = profileType;
        this.target = target;
    }

    @Override
    public final void onServiceConnected(final int profile, BluetoothProfile proxy) {
        final int type = this.profileType;
        List<BluetoothDevice> devices = null;
        Object target = this.target;
        switch (type) {
            case 0: {
                final BluetoothConnectionManager manager = (BluetoothConnectionManager) target;
                TwsLogUtils.logInfoFormatted("DataHandleMgr", "onServiceConnected profile: %d", profile);
                // Other profile ids store nothing here, but the refresh below still runs.
                if (profile != 1) {
                    if (profile == 2) {
                        manager.a2dpProxy = (BluetoothA2dp) proxy;
                    }
                } else {
                    manager.headsetProxy = (BluetoothHeadset) proxy;
                }
                ThirdAppMainPresenter presenter = manager.presenter;
                if (presenter != null) {
                    TwsLogUtils.logInfo("ThirdAppMainPresenter", "onServiceConnected");
                    presenter.scheduleBondRefresh();
                }
                return;
            }
            case 1:
            {
                final ComponentHub hub = (ComponentHub) target;
                hub.secondary = (BluetoothA2dp) proxy;
                TwsLogUtils.logDebug("A2dp", "A2dpService connected");
                return;
            }
            case 2:
            {
                final HeadsetProfileHelper holder = (HeadsetProfileHelper) target;
                holder.proxy = (BluetoothHeadset) proxy;
                return;
            }
            case 3:
            {
                TwsLogUtils.logDebug("A2dpProfile", "Bluetooth service connected");
                final A2dpProfile a2dpProfile = (A2dpProfile) target;
                final DeviceConnectionCache deviceManager = a2dpProfile.rippleState;
                final BluetoothA2dp a2dp = (BluetoothA2dp) proxy;
                a2dpProfile.a2dp = a2dp;
                // With a null proxy, devices stays null and no device is updated.
                if (a2dp != null) {
                    devices = a2dp.getConnectedDevices();
                }
                // The list is drained from the front with remove(0), so it must be mutable. Each
                // device gets state 2, which is BluetoothProfile.STATE_CONNECTED, and is then
                // refreshed.
                while (devices != null && !devices.isEmpty()) {
                    final BluetoothDevice device = devices.remove(0);
                    DeviceConnection connection = deviceManager.B(device);
                    if (connection == null) {
                        TwsLogUtils.logWarning("A2dpProfile", "A2dpProfile found new device: " + device);
                        // Missing connections are built from this profile's deviceInfo and
                        // settings plus the device.
                        connection = deviceManager.t(a2dpProfile.deviceInfo, a2dpProfile.settings, device);
                    }
                    connection.onProfileStateChanged(a2dpProfile, 2);
                    connection.refresh();
                }
                return;
            }
            case 4:
            {
                TwsLogUtils.logDebug("HeadsetProfile", "Bluetooth service connected");
                final HfpProfile hfpProfile = (HfpProfile) target;
                final DeviceConnectionCache deviceManager = hfpProfile.rippleState;
                final BluetoothHeadset headset = (BluetoothHeadset) proxy;
                hfpProfile.headset = headset;
                if (headset != null) {
                    devices = headset.getConnectedDevices();
                }
                while (devices != null && !devices.isEmpty()) {
                    final BluetoothDevice device = devices.remove(0);
                    DeviceConnection connection = deviceManager.B(device);
                    if (connection == null) {
                        TwsLogUtils.logWarning("HeadsetProfile", "HeadsetProfile found new device: " + device);
                        connection = deviceManager.t(hfpProfile.deviceInfo, hfpProfile.settings, device);
                    }
                    connection.onProfileStateChanged(hfpProfile, 2);
                    connection.refresh();
                }
                return;
            }
            case 5:
            {
                final HidProfile hidProfile = (HidProfile) target;
                final DeviceConnectionCache deviceManager = hidProfile.rippleState;
                hidProfile.service = proxy;
                TwsLogUtils.logDebug("HidProfile", "Bluetooth service connected");
                if (proxy != null) {
                    try {
                        // Only this branch catches SecurityException from getConnectedDevices; on
                        // failure devices stays null and nothing is updated.
                        devices = proxy.getConnectedDevices();
                    }
                    catch (SecurityException e) {
                        TwsLogUtils.logErrorWithThrowable("HidProfile", "getConnectedDevices error:", e);
                    }
                }
                while (devices != null && !devices.isEmpty()) {
                    final BluetoothDevice device = devices.remove(0);
                    DeviceConnection connection = deviceManager.B(device);
                    if (connection == null) {
                        TwsLogUtils.logWarning("HidProfile", "HidProfile found new device: " + device);
                        connection = deviceManager.t(hidProfile.deviceInfo, hidProfile.settings, device);
                    }
                    connection.onProfileStateChanged(hidProfile, 2);
                    connection.refresh();
                }
                return;
            }
            case 6:
            {
                TwsLogUtils.logDebug("LeAudioProfile", "Bluetooth service connected");
                final LeAudioProfile leAudioProfile = (LeAudioProfile) target;
                leAudioProfile.service = proxy;
                // The proxy is used directly here, and missing connections come from s, which
                // takes only the device rather than deviceInfo and settings.
                final List<BluetoothDevice> connectedDevices = proxy.getConnectedDevices();
                while (!connectedDevices.isEmpty()) {
                    final BluetoothDevice device = connectedDevices.remove(0);
                    DeviceConnection connection = leAudioProfile.rippleState.B(device);
                    if (connection == null) {
                        TwsLogUtils.logDebug("LeAudioProfile", "LeAudioProfile found new device: " + device);
                        connection = leAudioProfile.rippleState.s(device);
                    }
                    connection.onProfileStateChanged(leAudioProfile, 2);
                    connection.refresh();
                }
                return;
            }
            default:
            {
                final app.bluetooth4.BluetoothConnectionManager stateManager = (app.bluetooth4.BluetoothConnectionManager) target;
                final CopyOnWriteArrayList listeners = stateManager.listeners;
                TwsLogUtils.logInfo("ConnectionStateMgr", "onServiceConnected profile:" + profile + " ,proxy:" + proxy);
                // Profile ids other than 1 and 2 return before the listener scan.
                if (profile != 1) {
                    if (profile != 2) {
                        return;
                    }
                    stateManager.a2dpProxy = (BluetoothA2dp) proxy;
                }
                else {
                    stateManager.headsetProxy = (BluetoothHeadset) proxy;
                }
                // Any non-null registered listener fails the cast.
                if (!listeners.isEmpty()) {
                    for (Object listener : listeners) {
                        if (listener != null) {
                            throw new ClassCastException();
                        }
                    }
                }
                return;
            }
        }
    }

    @Override
    public final void onServiceDisconnected(final int profile) {
        int type = this.profileType;
        Object target = this.target;
        switch (type) {
            case 0:
            {
                TwsLogUtils.logInfoFormatted("DataHandleMgr", "onServiceDisconnected profile: %d", profile);
                return;
            }
            case 1:
            {
                TwsLogUtils.logDebug("A2dp", "A2dpService disconnect");
                return;
            }
            case 2:
                // Type 2 keeps its stored proxy after disconnect.
                break;
            case 3:
            {
                TwsLogUtils.logDebug("A2dpProfile", "Bluetooth service disconnected");
                final A2dpProfile a2dpProfile = (A2dpProfile) target;
                // Only the proxy is dropped; devices already marked connected are not updated
                // here.
                a2dpProfile.a2dp = null;
                TwsLogUtils.logDebug("A2dpProfile", "A2dpServiceListener, mService is null");
                break;
            }
            case 4:
            {
                TwsLogUtils.logDebug("HeadsetProfile", "Bluetooth service disconnected");
                final HfpProfile hfpProfile = (HfpProfile) target;
                // Clearing the field means later reads see no headset proxy until the next
                // connect.
                hfpProfile.headset = null;
                return;
            }
            case 5:
            {
                TwsLogUtils.logDebug("HidProfile", "Bluetooth service disconnected");
                return;
            }
            case 6:
            {
                TwsLogUtils.logDebug("LeAudioProfile", "Bluetooth service disconnected");
                final LeAudioProfile leAudioProfile = (LeAudioProfile) target;
                // Clears the stored proxy; the log tag and text below reuse the A2DP listener
                // wording.
                leAudioProfile.service = null;
                TwsLogUtils.logDebug("LeAudioProfile", "A2dpServiceListener, mService is null");
                return;
            }
            default:
            {
                LogJoiner.h(profile, "onServiceDisconnected profile: %d", "ConnectionStateMgr");
                return;
            }
        }
    }
}
