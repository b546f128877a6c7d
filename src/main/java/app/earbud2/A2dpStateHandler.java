/*
 * Filters A2DP profile callbacks and logs how each one is classified. Both A2DP handlers apply the
 * same checks in the same order. First, shouldIgnore drops null devices, earphones that
 * LowBatteryReminderHelper does not support, and devices with no config entry. Next, the phone
 * must report ZendeDex support. Last, the device is compared with the owner's connected device and
 * with the peer from the adapter service's bleHelper. The owner's connectionStateHolder is only
 * read, for logging and for the peer check, and the headset, UUID and ACL callbacks do nothing.
 */
package app.earbud2;

import app.bluetooth.profile.EarbudConnectionManager;
import app.compat.CachedBondStateAndName;
import app.compat.ZendeDexUtil;
import app.bluetooth5.ConnectionState;
import app.dongle2.EarUtils;
import app.earbud.EarbudStatusManager;
import earphone.battery.LowBatteryReminderHelper;
import logutil.TwsLogUtils;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import com.android.vivo.tws.weldezo.service.VivoAdapterService;
import com.vivo.service.connection.profile.ProfileStateChangeCallback;

public final class A2dpStateHandler implements ProfileStateChangeCallback {
    /**
     * Shared with the connection manager: its mConnectedDevice is treated as the primary earbud
     * and its connectionStateHolder supplies the current state; neither is written here.
     */
    public final EarbudConnectionManager owner;

    public A2dpStateHandler(EarbudConnectionManager manager) {
        this.owner = manager;
    }

    /**
     * Returns true when the event should be dropped. The config lookup uses the address together
     * with the name cached by CachedBondStateAndName; an empty or null result, or a missing
     * adapter service, leaves isValid false, so the device is ignored.
     */
    public static boolean shouldIgnore(BluetoothDevice device) {
        boolean isValid = false;
        if (device == null) {
            EarUtils.logInfo("A2dpStateHandler", "handleA2dpStateChanged ==> device is null", "");
            return true;
        }
        if (!LowBatteryReminderHelper.isSupportedEarphone(device)) {
            EarUtils.logInfo("A2dpStateHandler", "handleA2dpStateChanged ==> device is not acme earphone", "");
            return true;
        }
        VivoAdapterService adapter = VivoAdapterService.getInstance();
        if (adapter == null) {
            TwsLogUtils.logError("A2dpStateHandler", "service or device is null");
        } else {
            CachedBondStateAndName cache = CachedBondStateAndName.getInstance();
            String name = cache.getBluetoothName(device);
            String config = adapter.twsConfigManager.getTwsConfigByName(device.getAddress(), name);
            if (!TextUtils.isEmpty(config)) {
                isValid = true;
            }
        }
        if (!isValid) {
            EarUtils.logInfo("A2dpStateHandler", "handleA2dpStateChanged ==> device is not adapter by config", "");
            return true;
        }
        return false;
    }

    @Override
    public final void handleA2dpActiveChanged(BluetoothDevice device) {
        if (shouldIgnore(device)) {
            return;
        }
        boolean supported = ZendeDexUtil.isPhoneSupportZendeDex();
        if (!supported) {
            EarUtils.logInfo("A2dpStateHandler", "handleA2dpStateChanged: not support", "");
            return;
        }
        BluetoothDevice primary = owner.mConnectedDevice;
        VivoAdapterService service = VivoAdapterService.getInstance();
        // The peer stays null when the service or its bleHelper is missing; device.equals(null) is
        // then false, so only the primary can match.
        BluetoothDevice peer = null;
        if (service != null) {
            EarbudStatusManager manager = service.bleHelper;
            if (manager != null) {
                peer = manager.getPeerDevice();
            }
        }
        // When both primary and peer are null nothing can match, and the event ends here with only
        // a state log.
        if (!device.equals(primary) && !device.equals(peer)) {
            EarUtils.logInfo("A2dpStateHandler", "handleA2dpActiveChanged: State " + owner.connectionStateHolder.getState(), "");
            return;
        }
        if (owner.connectionStateHolder.getState() == ConnectionState.CONNECTED) {
            EarUtils.logInfo("A2dpStateHandler", "handleA2dpActiveChanged: CONNECTED !", "");
        }
    }

    @Override
    public final void handleA2dpStateChanged(BluetoothDevice device, int state) {
        if (shouldIgnore(device)) {
            return;
        }
        boolean supported = ZendeDexUtil.isPhoneSupportZendeDex();
        if (!supported) {
            EarUtils.logInfo("A2dpStateHandler", "handleA2dpStateChanged: not support", "");
            return;
        }
        BluetoothDevice primary = owner.mConnectedDevice;
        VivoAdapterService service = VivoAdapterService.getInstance();
        BluetoothDevice peer = null;
        if (service != null) {
            EarbudStatusManager manager = service.bleHelper;
            if (manager != null) {
                peer = manager.getPeerDevice();
            }
        }
        // Unlike the active-change handler, a null primary skips the membership check, so with no
        // connected device any device that passed the earlier checks goes on.
        if (state == 2) {
            if (primary != null && !device.equals(primary) && !device.equals(peer)) {
                EarUtils.logInfo("A2dpStateHandler", "handleA2dpStateChanged ==> not primary or peer or null", "");
                return;
            }
            // A state 2 event from the peer is dropped unless the owner is DISCONNECTED; for
            // example, a peer event while the state is CONNECTED is logged as the same device and
            // returns.
            if (peer != null && device.equals(peer)) {
                ConnectionState currentState = owner.connectionStateHolder.getState();
                ConnectionState disconnected = ConnectionState.DISCONNECTED;
                if (currentState != disconnected) {
                    EarUtils.logInfo("A2dpStateHandler", "onReceive: connect to same device", "");
                    return;
                }
            }
            ConnectionState currentState = owner.connectionStateHolder.getState();
            ConnectionState disconnected = ConnectionState.DISCONNECTED;
        } else if (state == 0 && device.equals(primary)) {
            EarUtils.logInfo("A2dpStateHandler", "handleA2dpStateChanged: DISCONNECTED !", "");
        }
    }

    @Override
    public final void handleHeadsetStateChanged(BluetoothDevice device, int state) {
    }

    @Override
    public final void handleUuidChanged(BluetoothDevice device) {
    }

    @Override
    public final void handleAclConnected(BluetoothDevice device) {
    }

    @Override
    public final void handleAclDisconnected(BluetoothDevice device) {
    }
}
