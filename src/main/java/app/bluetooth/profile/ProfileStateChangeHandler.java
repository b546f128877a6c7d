/*
 * Decides, from Bluetooth link events, whether the earbud connection manager held in
 * editButtonView should open or drop its rfcom link for a device. The A2DP and headset handlers
 * first call connectToAddress. They then compare the event device with the adapter service's mac
 * device and with the manager's state and dongle flag before calling connect or disconnect. While
 * the manager is busy, nothing is connected unless isOtaReconnectFixDevice allows reconnecting to
 * the manager's own device. ACL connect events are only logged. UUID updates can also start a
 * connection.
 */
package app.bluetooth.profile;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.ParcelUuid;

import com.android.vivo.tws.weldezo.service.VivoAdapterService;
import com.vivo.config.TwsConfigClient;
import com.vivo.conn.device.usb.UsbUtils;
import com.vivo.service.connection.profile.ProfileStateChangeCallback;
import com.vivo.tws.bean.EarbudModels;
import com.vivo.tws.bean.EarbudStatus;

import app.analytics.DeviceHelper;
import app.bluetooth4.BluetoothConnectionManager;
import app.bluetooth5.ConnectionState;
import appcontext.AppContextHolder;
import app.dongle2.EarUtils;
import app.earbud.EarbudStatusManager;
import app.earbud3.VivoBluetoothUtils;
import logging.LogHelper;
import logutil.TwsLogUtils;
import pool.Pair2;

import java.util.Arrays;
import java.util.UUID;

import vivo.restrictedusage.RestrictedUsageLogUtils;

public final class ProfileStateChangeHandler implements ProfileStateChangeCallback {
    /**
     * Read by every handler for state, busy flag, current device and status manager; it must be
     * set before any callback arrives, since it is dereferenced directly.
     */
    public EarbudConnectionManager editButtonView;

    /**
     * Opens no link itself: it logs restricted usage and, for a permitted non-LE or USB-attached
     * earbud, asks EarUtils to check for a newer find-module version.
     */
    public static void connectToAddress(String address) {
        if (!"demestic".equals("demestic")) {
            RestrictedUsageLogUtils.logRestrictedUsage(6);
            return;
        }
        RestrictedUsageLogUtils.logRestrictedUsage(1);
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = null;
        if (bluetoothAdapter != null) {
            device = bluetoothAdapter.getRemoteDevice(address);
        }
        // Stops before the device type and name are read when DeviceHelper reports the Bluetooth
        // permission missing.
        boolean flag = DeviceHelper.hasBluetoothPermission(AppContextHolder.context.getApplicationContext());
        if (!flag) {
            TwsLogUtils.logInfo("ProfileStateChangeHandler", "permission not granted");
            return;
        }
        // Type 2 is BluetoothDevice.DEVICE_TYPE_LE; an LE-only device is skipped unless UsbUtils
        // reports that earbud attached over USB.
        if (device.getType() == 2
                && !UsbUtils.isEarbudOnUsb(AppContextHolder.context.getApplicationContext(), address)) {
            TwsLogUtils.logInfo("ProfileStateChangeHandler", "connect return, because of device is LE");
            return;
        }
        // The device passes if the earphone check accepts it or TwsConfigClient.EARBUD holds a
        // config for its name; either one is enough to reach the version check.
        flag = VivoBluetoothUtils.isVivoEarphone(device);
        if (!flag) {
            flag = TwsConfigClient.EARBUD.getConfigByDeviceName(device.getName()) != null;
            if (!flag) {
                TwsLogUtils.logInfo(
                        "ProfileStateChangeHandler", "sendBroadcastToFindModule not vivo earphone");
                return;
            }
        }
        app.earbud3.EarUtils.checkFindModuleNewVersion(AppContextHolder.context.getApplicationContext());
    }

    /**
     * A missing status manager, status or attribute leaves the model at -1, which still goes to
     * EarbudModels.isOtaReconnectFixModel. A true result lets the profile handlers reconnect while
     * busy, but only to the manager's connected device.
     */
    public final boolean isOtaReconnectFixDevice() {
        EarbudStatusManager statusManager = editButtonView.mEarbudStatusManager;
        int model = -1;
        if (statusManager != null) {
            EarbudStatus status = statusManager.getEarbudStatus2();
            if (status != null && status.getAttr() != null) {
                model = status.getAttr().getModel();
            }
        }
        return EarbudModels.isOtaReconnectFixModel(model);
    }

    /**
     * While the manager is busy the link is kept, as the log notes for upgrades; otherwise the
     * manager disconnects this device's address.
     */
    @Override
    public void handleAclDisconnected(
            BluetoothDevice p0) {
        EarbudConnectionManager editButtonView = this.editButtonView;
        boolean isUpgrading = editButtonView.isBusy();
        if (isUpgrading) {
            EarUtils.logInfo(
                    "ProfileStateChangeHandler",
                    "onReceive: upgrade we don not disconnect GAIA and reconnect it",
                    "");
            return;
        }
        EarUtils.logInfo("ProfileStateChangeHandler", "onReceive: disconnectDevice by finally acl", "");
        editButtonView.disconnect(p0.getAddress());
    }

    /**
     * Never starts a connection. It logs a same-device ACL when the mac device matches and the
     * manager is not disconnected. It logs an idle manager (not busy, neither CONNECTED nor
     * CONNECTING). Otherwise it logs the busy flag and state.
     */
    @Override
    public void handleAclConnected(BluetoothDevice p0) {
        VivoAdapterService vivoAdapterService = VivoAdapterService.getInstance();
        BluetoothDevice connectedDevice = null;
        if (vivoAdapterService != null) {
            connectedDevice = vivoAdapterService.bleHelper.getMacDevice();
        }
        if (connectedDevice != null
                && p0.equals(connectedDevice)
                && this.editButtonView.connectionStateHolder.getState() != ConnectionState.DISCONNECTED) {
            EarUtils.logInfo("ProfileStateChangeHandler", "onReceive: connect to same device acl", "");
            return;
        }
        if (!this.editButtonView.isBusy()
                && this.editButtonView.connectionStateHolder.getState() != ConnectionState.CONNECTED
                && this.editButtonView.connectionStateHolder.getState() != ConnectionState.CONNECTING) {
            String msg = "don't connect rfcom " + p0 + " by acl";
            EarUtils.logDebug("ProfileStateChangeHandler", "handleAclConnected", msg);
            return;
        }
        EarUtils.logParams("ProfileStateChangeHandler", "handleAclConnected",
                new Pair2("isUpgrading", this.editButtonView.isBusy()),
                new Pair2("getState", this.editButtonView.connectionStateHolder.getState()));
    }

    @Override
    public void handleA2dpStateChanged(BluetoothDevice p0, int p1) {
        BluetoothDevice vivoPrimaryDevice = this.editButtonView.mConnectedDevice;
        VivoAdapterService instance = VivoAdapterService.getInstance();
        EarbudStatus earbudStatus = null;

        BluetoothDevice phone = null;
        if (instance != null) {
            phone = instance.bleHelper.getMacDevice();
        }

        // State 2 may reconnect the manager to this device. State 0 may drop it. Any other state
        // does nothing.
        if (p1 == 2) {
            connectToAddress(p0.getAddress());
            EarbudStatusManager statusManager = this.editButtonView.mEarbudStatusManager;
            if (statusManager != null) {
                earbudStatus = statusManager.getEarbudStatus2();
            }
            // A dongle link recorded in the earbud status disables the same-device shortcut below
            // and also lets a CONNECTED manager reconnect.
            boolean z =
                    earbudStatus != null &&
                            earbudStatus.isDongleConnect();
            // The event device is the mac device, the manager is not disconnected and no dongle
            // link exists, so the current link is left as it is.
            if (phone != null
                    && p0.equals(phone)
                    && this.editButtonView.connectionStateHolder.getState() != ConnectionState.DISCONNECTED
                    && !z) {
                EarUtils.logInfo("ProfileStateChangeHandler", "onReceive: connect to same device a2dp", "");
                return;
            }
            boolean z3 = this.editButtonView.isBusy();
            boolean fixOtaReconnectFix = isOtaReconnectFixDevice();
            boolean shouldConnect;
            // OTA-reconnect-fix models may proceed while busy if the event device is the manager's
            // connected device; other models need the manager idle.
            if (fixOtaReconnectFix) {
                shouldConnect = !this.editButtonView.isBusy() || p0.equals(this.editButtonView.mConnectedDevice);
            } else {
                shouldConnect = !z3;
            }
            if (shouldConnect) {
                ConnectionState connectionState = this.editButtonView.connectionStateHolder.getState();
                // Proceeds unless the state is CONNECTING, and only when it is not CONNECTED or is
                // CONNECTED with a dongle link. Example: CONNECTED with z false skips; CONNECTED
                // with z true reconnects.
                if ((connectionState != ConnectionState.CONNECTED
                        || this.editButtonView.connectionStateHolder.getState() == ConnectionState.CONNECTED && z)
                        && this.editButtonView.connectionStateHolder.getState() != ConnectionState.CONNECTING) {
                    EarUtils.logInfo("ProfileStateChangeHandler", "connect rfcom " + p0 + " by a2dp", "");
                    // The state is reset to DISCONNECTED and the dongle flag cleared before
                    // connect, so later events no longer take the dongle override.
                    this.editButtonView.setConnectionState(ConnectionState.DISCONNECTED);
                    if (earbudStatus != null) {
                        earbudStatus.setDongleConnect(false);
                    }
                    this.editButtonView.connect(p0.getAddress());
                    return;
                }
            }
            // Reached whenever no connection was started; records the busy flag and state.
            Pair2 isUpgrading = new Pair2("isUpgrading", this.editButtonView.isBusy());
            Pair2 value = new Pair2("getState", this.editButtonView.connectionStateHolder.getState());
            EarUtils.logParams("ProfileStateChangeHandler", "handleA2dpStateChanged", isUpgrading, value);
            return;
        }
        // State 0 drops the link only when the device is the manager's current device and its
        // headset profile is also down.
        if (p1 == 0) {
            connectToAddress(p0.getAddress());
            if (p0.equals(vivoPrimaryDevice) &&
                    this.editButtonView.mProfileHelper.isHeadsetProfileDisconnected(p0)) {
                if (this.editButtonView.isBusy()) {
                    EarUtils.logInfo(
                            "ProfileStateChangeHandler",
                            "onReceive: upgrade we don not disconnect GAIA and reconnect it",
                            ""
                    );
                    return;
                }
                // A device whose name is in SUPPORT_EAR_NAMES keeps its link even with both
                // profiles down.
                int i = Arrays.asList(EarUtils.INSTANCE.getSUPPORT_EAR_NAMES()).contains(p0.getName()) ? 1 : 0;
                if (i == 0) {
                    EarUtils.logInfo("ProfileStateChangeHandler", "onReceive: disconnectDevice by finally a2dp", "");
                    this.editButtonView.disconnect(p0.getAddress());
                    return;
                }
            }
            return;
        }
        return;

    }

    /**
     * Same flow as the A2DP handler for the headset profile. The same-device test also needs the
     * manager to hold a device, and the state-0 path checks A2DP and KNOWN_EAR_NAMES instead.
     */
    @Override
    public void handleHeadsetStateChanged(BluetoothDevice device, int state) {
        BluetoothDevice primaryDevice = this.editButtonView.mConnectedDevice;
        VivoAdapterService instance = VivoAdapterService.getInstance();
        BluetoothDevice connectedDevice = null;
        if (instance != null) {
            connectedDevice = instance.bleHelper.getMacDevice();
        }

        if (state == 2) {
            connectToAddress(device.getAddress());
            EarbudStatusManager statusManager = this.editButtonView.mEarbudStatusManager;
            EarbudStatus status = null;
            if (statusManager != null) {
                status = statusManager.getEarbudStatus2();
            }
            boolean isDongleConnect = false;
            if (status != null) {
                isDongleConnect = status.isDongleConnect();
            }
            // With a null mac device, equals is false, so the shortcut is never taken.
            if (primaryDevice != null &&
                    device.equals(connectedDevice) &&
                    editButtonView.connectionStateHolder.getState() != ConnectionState.DISCONNECTED &&
                    !isDongleConnect) {
                EarUtils.logInfo("ProfileStateChangeHandler", "onReceive: connect to same device headset", "");
                return;
            }
            boolean isUpgrading = editButtonView.isBusy();
            boolean conditionMet;
            if (isOtaReconnectFixDevice()) {
                conditionMet = !editButtonView.isBusy() || device.equals(editButtonView.mConnectedDevice);
            } else {
                conditionMet = !isUpgrading;
            }
            if (conditionMet) {
                ConnectionState currentState = editButtonView.connectionStateHolder.getState();
                // Same rule as the A2DP path: reconnect unless CONNECTING, and while CONNECTED
                // only with a dongle link.
                if (currentState != ConnectionState.CONNECTED ||
                        (editButtonView.connectionStateHolder.getState() == ConnectionState.CONNECTED && isDongleConnect)) {
                    if (editButtonView.connectionStateHolder.getState() != ConnectionState.CONNECTING) {
                        EarUtils.logInfo("ProfileStateChangeHandler", "connect rfcom " + device + " by hfp", "");
                        // Reset state and dongle flag first so connect begins from DISCONNECTED.
                        editButtonView.setConnectionState(ConnectionState.DISCONNECTED);
                        if (status != null) {
                            status.setDongleConnect(false);
                        }
                        editButtonView.connect(device.getAddress());
                        return;
                    }
                }
            }
            EarUtils.logParams("ProfileStateChangeHandler", "handleHeadsetStateChanged",
                    new Pair2("isUpgrading", editButtonView.isBusy()),
                    new Pair2("getState", editButtonView.connectionStateHolder.getState()));
            return;
        }

        if (state == 0) {
            TwsLogUtils.logInfo("ProfileStateChangeHandler",
                    "device:" + device + ",primary:" + primaryDevice);
            connectToAddress(device.getAddress());
            // The link is dropped only when both headset and A2DP are down for the manager's own
            // device.
            if (device.equals(primaryDevice) && this.editButtonView.mProfileHelper.isA2dpProfileDisconnected(primaryDevice)) {
                if (this.editButtonView.isBusy()) {
                    EarUtils.logInfo("ProfileStateChangeHandler",
                            "onReceive: upgrade we don not disconnect GAIA and reconnect it", "");
                    return;
                }
                // Names in KNOWN_EAR_NAMES keep their link; a null name is matched like any other
                // value.
                boolean isInList = Arrays.asList(EarUtils.INSTANCE.getKNOWN_EAR_NAMES()).contains(device.getName());
                if (!isInList) {
                    EarUtils.logInfo("ProfileStateChangeHandler", "onReceive: disconnectDevice by finally hfp", "");
                    this.editButtonView.disconnect(device.getAddress());
                }
            }
        }
    }

    /**
     * Active-device changes trigger nothing here.
     */
    @Override
    public void handleA2dpActiveChanged(
            BluetoothDevice p0) {
    }

    /**
     * Connects after a UUID fetch when the device lists a UUID with the checked prefix and has
     * A2DP or HFP up. No dongle override applies, so a CONNECTED manager is never reconnected.
     */
    @Override
    public void handleUuidChanged(BluetoothDevice p0) {
        if (p0 == null) {
            TwsLogUtils.logInfo("ProfileStateChangeHandler", "handleUuidChanged: device is null !");
            return;
        }
        // A null UUID array is treated as empty, so both cases log and return.
        ParcelUuid[] uuids = p0.getUuids();
        if (uuids == null) {
            uuids = new ParcelUuid[0];
        }
        if (uuids.length == 0) {
            TwsLogUtils.logInfo("ProfileStateChangeHandler", "handleUuidChanged: uuids is null or empty !");
            return;
        }

        BluetoothDevice vivoPrimaryDevice = this.editButtonView.mConnectedDevice;
        VivoAdapterService instance = VivoAdapterService.getInstance();
        BluetoothDevice devicePhone = null;
        if (instance != null) {
            devicePhone = instance.bleHelper.getMacDevice();
        }
        boolean isVivoDevice = false;
        // The loop does not stop at a match; any UUID whose text starts with the prefix sets the
        // flag.
        for (ParcelUuid item : uuids) {
            UUID uuid = item.getUuid();
            if (uuid != null && uuid.toString() != null && uuid.toString().startsWith("8486")) {
                isVivoDevice = true;
            }
        }
        LogHelper.logBoolean("handleUuidChanged: isVivoDevice: ", "ProfileStateChangeHandler", isVivoDevice);
        if (isVivoDevice) {
            if (vivoPrimaryDevice != null && p0.equals(devicePhone) && this.editButtonView.connectionStateHolder.getState() != ConnectionState.DISCONNECTED) {
                EarUtils.logDebug("ProfileStateChangeHandler", "handleUuidChanged", " connect to same device !");
                return;
            }
            // At least one of A2DP or HFP must be connected according to
            // BluetoothConnectionManager; with neither, nothing is done.
            boolean isA2dpConnected = BluetoothConnectionManager.instance.isA2dpConnected(p0);
            if (!isA2dpConnected) {
                boolean isHfpConnected = BluetoothConnectionManager.instance.isHfpConnected(p0);
                if (!isHfpConnected) {
                    EarUtils.logDebug("ProfileStateChangeHandler", "handleUuidChanged", " a2dp or hfp not connected !");
                    return;
                }
            }
            boolean notUpgrading = !this.editButtonView.isBusy();
            boolean canConnect;
            if (isOtaReconnectFixDevice()) {
                canConnect = !this.editButtonView.isBusy() || p0.equals(this.editButtonView.mConnectedDevice);
            } else {
                canConnect = notUpgrading;
            }
            // Connects only when allowed and the manager is neither CONNECTED nor CONNECTING;
            // every other case is logged below.
            if (canConnect
                    && this.editButtonView.connectionStateHolder.getState() != ConnectionState.CONNECTED
                    && this.editButtonView.connectionStateHolder.getState() != ConnectionState.CONNECTING) {
                EarUtils.logDebug("ProfileStateChangeHandler", "handleUuidChanged",
                        " connect rfcom " + p0 + " by uuid fetched !");
                this.editButtonView.connect(p0.getAddress());
                return;
            }
            boolean isUpgrading = this.editButtonView.isBusy();
            Pair2 pair2 = new Pair2("isUpgrading", isUpgrading);
            Pair2 pairState = new Pair2("getState", this.editButtonView.connectionStateHolder.getState());
            EarUtils.logParams("ProfileStateChangeHandler", "handleUuidChanged", pair2, pairState);
            return;
        }
    }
}
