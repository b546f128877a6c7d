/*
 * Tracks one Bluetooth device and, when a peer device is found, that peer, and turns their profile
 * states into a ConnectionState for the home presenter. init registers a bond-state receiver and
 * calls resolveMonitorDevice, which looks up both DeviceConnection objects and registers this
 * object as their callback. From then on, each profile change on either device arrives in
 * onStateChanged and goes to updateConnectionState, which writes a changed state into the
 * presenter's device bean. isConnecting and isDisconnected first call refreshDevice, so a query
 * for another device switches the monitor to it. release undoes the receiver and callback
 * registrations that init made.
 */
package app.bluetooth.device;

import app.dalvaria.ui.MultiRoleReceiver;

import app.home.presenter.HomePresenter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.IntentFilter;
import android.os.SystemClock;

import androidx.compose.material.ripple.DeviceConnectionCache;
import androidx.fragment.app.FragmentActivity;
import logging.LogHelper;

import app.bluetooth3.A2dpProfile;
import app.bluetooth3.BleScanClient;
import app.bluetooth3.HidProfile;
import app.bluetooth3.DeviceCallback;
import app.bluetooth3.DeviceConnection;
import app.bluetooth3.HfpProfile;
import app.bluetooth3.Profile;

import app.compat.DeviceTypeUtils;

import app.jovi.RomVersionUtils;

import logutil.TwsLogUtils;

import java.util.Iterator;

public final class DeviceConnectionMonitor implements DeviceCallback {
    /**
     * Set by init and may be null; resolveMonitorDevice and release read it later, so init must
     * run first.
     */
    public Context context;
    /**
     * Receives state changes in updateConnectionState; when it is null, that method only logs.
     */
    public HomePresenter presenter;
    /**
     * Current DeviceConnection for the queried device; refreshDevice replaces it when a different
     * device is passed in.
     */
    public DeviceConnection monitorDevice;
    /**
     * Resolved only while it is still null, so after one peer is found a switch to another
     * monitored device keeps it; it stays null when no peer device exists.
     */
    public DeviceConnection cachedPeerTwsDevice;
    /**
     * Registered for bond-state broadcasts in init and unregistered in release.
     */
    public final MultiRoleReceiver bondStateReceiver = new MultiRoleReceiver(10, this);

    /**
     * Checks the profiles in a fixed order: A2DP media, then LE audio media, then call over HFP,
     * and finally a controller-profile gate. It never produces DISCONNECTED, HIDCONNECTED or
     * DONGLE_CONNECTED itself; those can only come back through current. For example, media
     * connected with A2DP at state 2 and call plus HFP connected gives A2DPANDHFPCONNECTED.
     */
    public static ConnectionState resolveConnectionState(ConnectionState current, DeviceConnection connection) {
        boolean mediaConnected = connection.isMediaConnected();
        BluetoothDevice device = connection.device;

        // Media connected over A2DP.
        if (mediaConnected) {
            A2dpProfile a2dpProfile = connection.getA2dpProfile();
            // The media flag alone is not enough: A2DP must also report state 2. Otherwise the
            // method falls through to the LE audio check.
            if (a2dpProfile != null && a2dpProfile.getConnectionState(device) == 2) {
                // Call profile connected as well.
                if (connection.isCallConnected() && connection.isHfpConnected()) {
                    return ConnectionState.A2DPANDHFPCONNECTED;
                }
                return ConnectionState.A2DPCONNECTED;
            }
        }

        // Media connected over LE audio.
        if (connection.isMediaConnected() && connection.isLeAudioConnected()) {
            // Call profile connected as well.
            if (connection.isCallConnected() && connection.isHfpConnected()) {
                return ConnectionState.LEA_AND_HFP_CONNECTED;
            }
            return ConnectionState.LEA_CONNECTED;
        }

        // Only the call profile connected.
        if (connection.isCallConnected() && connection.isHfpConnected()) {
            return ConnectionState.HFPCONNECTED;
        }

        connection.isHidConnected();
        if (!connection.isMediaConnected() && !connection.isCallConnected()) {
            // Without media or call profiles the state only changes when the controller profile reports status 2.
            HidProfile controller = null;
            // Only reached when neither media nor call is connected. If either flag is set, this
            // gate is skipped and the checks below decide.
            Iterator iterator = connection.profiles.iterator();
            while (iterator.hasNext()) {
                Profile profile = (Profile) iterator.next();
                // Only the first HID (controller) profile in the profile list is consulted.
                if (profile instanceof HidProfile) {
                    controller = (HidProfile) profile;
                    break;
                }
            }

            // A device that has no controller profile is treated the same as one whose controller
            // is not at state 2, so the caller's state is kept.
            if (controller == null || controller.getConnectionState(device) != 2) {
                return current;
            }
        }

        // A2DP connected -> current (no status change).
        A2dpProfile a2dpProfile = connection.getA2dpProfile();
        // This can still be reached with A2DP at state 2, for example when the media flag is off,
        // and the previous state is then kept.
        if (a2dpProfile != null && a2dpProfile.getConnectionState(device) == 2) {
            return current;
        }

        // Audio profiles connected -> current.
        if (connection.isHfpConnected() || connection.isLeAudioConnected()) {
            return current;
        }
        // Example: the call flag is set but HFP is not connected, A2DP is not at state 2 and LE
        // audio is off, so the result is the generic CONNECTED.
        return ConnectionState.CONNECTED;
    }

    // Connects the monitored device when it matches the given device and may connect.
    public final void connectMonitorDevice(BluetoothDevice device) {
        // A null device or one that differs from the monitored device is ignored without logging.
        if (device != null) {
            DeviceConnection monitor = this.monitorDevice;
            if (monitor != null && device.equals(monitor.device)) {
                TwsLogUtils.logInfo("ProfileSettingsUtils", "the device\uff1bmonitorDevice is not null");
                DeviceConnection connection = this.monitorDevice;
                if (connection.canConnect()) {
                    // The attempt time is stamped on the monotonic clock before connect runs, so
                    // the recorded value does not move with wall-clock changes.
                    connection.connectAttempted = SystemClock.elapsedRealtime();
                    TwsLogUtils.logDebug("CachedBluetoothDevice", "connect: mConnectAttempted = " + connection.connectAttempted);
                    connection.connect(true);
                }
            }
        }
    }

    // Release all resources held by this monitor: unregister the bond state
    // receiver and unregister this callback from the monitored and peer devices.
    public final void release() {
        Context currentContext = this.context;
        if (currentContext != null) {
            try {
                // Android throws IllegalArgumentException for a receiver that was never
                // registered, for example when init had no activity. Catching it lets the callback
                // cleanup below still run.
                currentContext.unregisterReceiver(this.bondStateReceiver);
            } catch (Exception e) {
                TwsLogUtils.logErrorWithThrowable("ProfileSettingsUtils", "Register the unreceiver error!!!", e);
            }
        }
        DeviceConnection mMonitorDevice = this.monitorDevice;
        if (mMonitorDevice != null) {
            mMonitorDevice.unregisterCallback(this);
        }
        DeviceConnection mCachedPeerTwsDevice = this.cachedPeerTwsDevice;
        if (mCachedPeerTwsDevice != null) {
            // The peer was registered separately in resolveMonitorDevice, so it needs its own
            // unregister.
            mCachedPeerTwsDevice.unregisterCallback(this);
        }
    }

    @Override // DeviceCallback
    // A profile change refreshes the connection state shown by the presenter.
    public final void onStateChanged(Profile profile) {
        // This object is registered on both the monitored and the peer connection, so a change on
        // either one re-evaluates the presenter's state.
        updateConnectionState();
    }

    /**
     * Returns null and changes no fields when device is null. Otherwise it stores the activity and
     * presenter before registering the receiver, then returns the resolved monitor connection.
     */
    public final DeviceConnection init(FragmentActivity activity, HomePresenter presenter, BluetoothDevice device) {
        if (device == null) {
            TwsLogUtils.logError("ProfileSettingsUtils", "init failed, device==null");
            return null;
        }
        // The context is stored even when activity is null; registering the receiver is then
        // skipped.
        this.context = activity;
        this.presenter = presenter;
        if (activity != null) {
            try {
                IntentFilter filter = new IntentFilter("android.bluetooth.device.action.BOND_STATE_CHANGED");
                // A failed registration is only logged, and resolving the device still goes ahead.
                RomVersionUtils.registerReceiver(this.context, this.bondStateReceiver, filter);
            } catch (Exception e) {
                TwsLogUtils.logErrorWithThrowable("ProfileSettingsUtils", "Register the receiver error!!!", e);
            }
        }
        return resolveMonitorDevice(device);
    }

    /**
     * Looks the device up in the scan client's DeviceConnectionCache with B and falls back to s
     * when B returns null. The peer is resolved the same way, and this object is registered on
     * both results.
     */
    public final DeviceConnection resolveMonitorDevice(BluetoothDevice device) {
        BleScanClient bleScanClient = BleScanClient.getInstance(this.context);
        this.monitorDevice = ((DeviceConnectionCache) bleScanClient.secondary).B(
                device);
        if (this.monitorDevice == null) {
            this.monitorDevice = ((DeviceConnectionCache) bleScanClient.secondary).s(
                    device);
        }
        // The peer lookup runs only while no peer is cached, so repeated calls from refreshDevice
        // keep the first peer found.
        if (this.cachedPeerTwsDevice == null) {
            TwsLogUtils.logInfo("ProfileSettingsUtils", "the monitorDevice is :" + this.monitorDevice);
            DeviceConnection monitorDevice = this.monitorDevice;
            BluetoothDevice monitorBluetoothDevice = monitorDevice != null ? monitorDevice.device : null;
            // Without a monitored connection there is no address to derive a peer from, and the
            // peer stays null.
            BluetoothDevice peerDevice = monitorBluetoothDevice != null ? DeviceTypeUtils.getPeerDevice(monitorBluetoothDevice) : null;
            DeviceConnection peerConnection = null;
            if (peerDevice != null) {
                BleScanClient peerClient = BleScanClient.getInstance(
                        this.context.getApplicationContext());
                peerConnection = ((DeviceConnectionCache) peerClient.secondary).B(peerDevice);
                if (peerConnection == null) {
                    peerConnection = ((DeviceConnectionCache) peerClient.secondary).s(
                            peerDevice);
                }
                // Registering here means peer profile changes also reach onStateChanged.
                peerConnection.registerCallback(this);
            }
            TwsLogUtils.logInfo("ProfileSettingsUtils", "mCachedPeerTwsDevice is: " + peerConnection);
            this.cachedPeerTwsDevice = peerConnection;
        }
        // Registration happens on every call, including the one made from refreshDevice after it
        // unregistered the previous monitor.
        this.monitorDevice.registerCallback(this);
        return this.monitorDevice;
    }

    // Returns whether the monitored device or its peer is connecting. Devices that
    // already report connected profiles are not considered connecting; otherwise the
    // A2DP and then the HFP profile status decides.
    public final boolean isConnecting(BluetoothDevice btDevice) {
        TwsLogUtils.logInfo("ProfileSettingsUtils", "isConnecting");
        // Switching the monitored device first means the checks below apply to btDevice and not to
        // a device queried earlier.
        refreshDevice(btDevice);
        // With no connection to inspect, the device is not reported as connecting.
        if (this.monitorDevice == null && this.cachedPeerTwsDevice == null) {
            return false;
        }
        boolean monitorConnecting = false;
        DeviceConnection mMonitorDevice = this.monitorDevice;
        if (mMonitorDevice != null) {
            // Step one: if either device already has media or any profile connected, the method
            // ends by returning false.
            monitorConnecting = mMonitorDevice.isMediaConnected();
            if (!monitorConnecting) {
                this.monitorDevice.isHidConnected();
                monitorConnecting = this.monitorDevice.isAnyProfileConnected();
            }
        }
        DeviceConnection mCachedPeerTwsDevice = this.cachedPeerTwsDevice;
        // The peer is only consulted when the monitored device has nothing connected, and its
        // result replaces the flag.
        if (mCachedPeerTwsDevice != null && !monitorConnecting) {
            boolean cachedConnecting = mCachedPeerTwsDevice.isMediaConnected();
            if (!cachedConnecting) {
                this.cachedPeerTwsDevice.isHidConnected();
                cachedConnecting = this.cachedPeerTwsDevice.isAnyProfileConnected();
            }
            monitorConnecting = cachedConnecting;
        }
        if (!monitorConnecting) {
            // Step two: connecting means A2DP at state 1, or else HFP at state 1, checked on the
            // monitor first and then on the peer. Example: monitor A2DP at state 0 and HFP at
            // state 1 gives true without looking at the peer.
            boolean deviceConnecting = false;
            DeviceConnection deviceConnection = this.monitorDevice;
            if (deviceConnection != null) {
                A2dpProfile a2dpProfile = deviceConnection.getA2dpProfile();
                deviceConnecting = a2dpProfile != null
                        && a2dpProfile.getConnectionState(deviceConnection.device) == 1;
                if (!deviceConnecting) {
                    this.monitorDevice.isHidConnected();
                    DeviceConnection deviceConnection2 = this.monitorDevice;
                    HfpProfile hfpProfile = deviceConnection2.getHfpProfile();
                    deviceConnecting = hfpProfile != null
                            && hfpProfile.getConnectionState(deviceConnection2.device) == 1;
                }
            }
            DeviceConnection deviceConnection3 = this.cachedPeerTwsDevice;
            // The peer's profiles are only checked when the monitor shows no A2DP or HFP state 1.
            if (deviceConnection3 != null && !deviceConnecting) {
                A2dpProfile cachedA2dpProfile = deviceConnection3.getA2dpProfile();
                boolean cachedConnecting2 = cachedA2dpProfile != null
                        && cachedA2dpProfile.getConnectionState(deviceConnection3.device) == 1;
                if (!cachedConnecting2) {
                    this.cachedPeerTwsDevice.isHidConnected();
                    DeviceConnection deviceConnection4 = this.cachedPeerTwsDevice;
                    HfpProfile cachedHfpProfile = deviceConnection4.getHfpProfile();
                    cachedConnecting2 = cachedHfpProfile != null
                            && cachedHfpProfile.getConnectionState(deviceConnection4.device) == 1;
                }
                deviceConnecting = cachedConnecting2;
            }
            LogHelper.logBoolean("isConnecting isConnecting: ", "ProfileSettingsUtils", deviceConnecting);
            return deviceConnecting;
        }
        // Reached when either device already reports a connected profile.
        return false;
    }

    // Returns whether the monitored device or, failing that, its peer is disconnected.
    public final boolean isDisconnected(BluetoothDevice btDevice) {
        TwsLogUtils.logInfo("ProfileSettingsUtils", "isDisConnected");
        refreshDevice(btDevice);
        // With neither connection known, the device counts as disconnected.
        if (this.monitorDevice == null && this.cachedPeerTwsDevice == null) {
            return true;
        }
        boolean monitorDisconnected = false;
        DeviceConnection monitorDevice = this.monitorDevice;
        if (monitorDevice != null) {
            A2dpProfile a2dpProfile = monitorDevice.getA2dpProfile();
            // The monitor counts as disconnected only when its A2DP profile is missing or at state
            // 0 and it also reports fully disconnected. Any other A2DP state leaves the flag
            // false.
            if (a2dpProfile == null || a2dpProfile.getConnectionState(monitorDevice.device) == 0) {
                this.monitorDevice.isHidConnected();
                monitorDisconnected = this.monitorDevice.isFullyDisconnected();
            }
        }
        DeviceConnection mCachedPeerTwsDevice = this.cachedPeerTwsDevice;
        // When the monitor is disconnected or there is no peer, the monitor's result is final.
        if (mCachedPeerTwsDevice == null || monitorDisconnected) {
            return monitorDisconnected;
        }
        A2dpProfile cachedA2dpProfile = mCachedPeerTwsDevice.getA2dpProfile();
        // Otherwise the answer depends only on the peer. Example: monitor A2DP at state 2 and peer
        // A2DP at state 0 and fully disconnected returns true.
        if (cachedA2dpProfile != null && cachedA2dpProfile.getConnectionState(mCachedPeerTwsDevice.device) != 0) {
            return false;
        }
        this.cachedPeerTwsDevice.isHidConnected();
        return this.cachedPeerTwsDevice.isFullyDisconnected();
    }

    // Logs the profile states of both devices and pushes a changed connection
    // state of the presenter's device to the presenter.
    public final void updateConnectionState() {
        // monitorDevice is dereferenced without a check, so this must only run after
        // resolveMonitorDevice has set it.
        boolean monitorMedia = monitorDevice.isMediaConnected();
        boolean monitorCall = monitorDevice.isCallConnected();
        monitorDevice.isHidConnected();
        TwsLogUtils.logDebug("ProfileSettingsUtils",
                "monitorDevice: " + monitorMedia + ", " + monitorCall + ", false");
        if (cachedPeerTwsDevice != null) {
            boolean cPeerMultimedia = cachedPeerTwsDevice.isMediaConnected();
            boolean cPeerPhone = cachedPeerTwsDevice.isCallConnected();
            cachedPeerTwsDevice.isHidConnected();
            TwsLogUtils.logDebug("ProfileSettingsUtils",
                    "mCachedPeerTwsDevice: " + cPeerMultimedia + ", " + cPeerPhone + ", false");
        }

        HomePresenter presenter2 = this.presenter;
        // Without a presenter or a device bean, nothing is pushed.
        if (presenter2 == null || presenter2.getHomeDeviceBean2() == null) {
            return;
        }
        ConnectionState activeState = presenter2.getHomeDeviceBean2().getBluetoothConnectedAndActive();
        // When both the stored state and the presenter's freshly computed state are DISCONNECTED,
        // the change is only logged. Equal states that are not DISCONNECTED fall through both
        // branches and do nothing.
        if (activeState == ConnectionState.DISCONNECTED
                && presenter2.getConnectState(presenter2.getHomeDeviceBean2().getDevice()) == ConnectionState.DISCONNECTED) {
            TwsLogUtils.logInfo("HomePresenter", "updateDeviceBluetoothConnectedStateChanged disconnected");
        } else if (presenter2.getHomeDeviceBean2().getBluetoothConnectedAndActive()
                != presenter2.getConnectState(presenter2.getHomeDeviceBean2().getDevice())) {
            // Example: the bean holds A2DPCONNECTED and getConnectState now returns HFPCONNECTED,
            // so the bean is overwritten with HFPCONNECTED and both notifications are posted.
            TwsLogUtils.logInfo("HomePresenter", "updateDeviceBluetoothConnectedStateChanged update");
            presenter2.getHomeDeviceBean2().setBluetoothConnectedAndActive(
                    presenter2.getConnectState(presenter2.getHomeDeviceBean2().getDevice()));
            // The bean is updated before the posts, so listeners triggered by them read the new
            // state.
            presenter2.postStatusUpdate();
            presenter2.postSettingsChanged(null);
        }
    }

    // If the given device differs from the current monitorDevice, switch to it and
    // refresh the connection state.
    public final void refreshDevice(BluetoothDevice device) {
        // Nothing happens for a null device, when no monitor is resolved yet, or when the device
        // is already monitored.
        if (device != null && this.monitorDevice != null && !device.equals(this.monitorDevice.device)) {
            // If the monitor and the peer are the same object, unregistering here would also cut
            // off the peer's callbacks, so it is kept.
            if (this.monitorDevice != this.cachedPeerTwsDevice) {
                this.monitorDevice.unregisterCallback(this);
            }
            // The new monitor is resolved before updateConnectionState runs, because that method
            // reads monitorDevice.
            resolveMonitorDevice(device);
            updateConnectionState();
        }
    }
}
