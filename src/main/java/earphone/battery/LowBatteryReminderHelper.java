/*
 * Routes a battery reading for an earphone to one of two notifiers, chosen from the device's
 * config-derived type, and drops stored reminder state when a device goes away. getDeviceType
 * looks up a JSON config by address and cached name and parses it with Gson. Both notifiers share
 * the single LowBatteryInfoManager, so per-device reminder flags persist whichever notifier
 * handles a reading. TwsBatteryChangedListener feeds this class battery and disconnect events.
 */
package earphone.battery;

import app.compat.CachedBondStateAndName;
import app.compat.DeviceTypeUtils;
import app.earbud3.VivoBluetoothUtils;
import app.dalvaria.ui.MultiRoleReceiver;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.text.TextUtils;

import com.android.vivo.tws.weldezo.service.VivoAdapterService;
import com.google.gson.Gson;
import com.vivo.commonbase.bean.TwsConfig;
import com.vivo.service.earbud.notification.TwsNotificationManager;

import logutil.TwsLogUtils;

import tws.config.TwsConfigManager;

public final class LowBatteryReminderHelper {
    public final Context context;
    public final LowBatteryInfoManager infoManager;
    /**
     * Created lazily on the first reading routed to it, then reused.
     */
    public TwsLowBatteryNotifier notifier;
    /**
     * Also created lazily; shared by the simple-reminder-type branch and the type-2 branch.
     */
    public SimpleLowBatteryNotifier fallbackNotifier;
    public final TwsBatteryChangedListener batteryListener;
    public final MultiRoleReceiver connectionListener;

    public LowBatteryReminderHelper(Context context) {
        this.context = context;
        this.infoManager = new LowBatteryInfoManager(context);
        this.batteryListener = new TwsBatteryChangedListener(this);
        this.connectionListener = new MultiRoleReceiver(this);
    }

    /**
     * Returns 0 on every failure path: null device, no service instance, no config manager, empty
     * JSON, a null parse result, or any exception such as malformed JSON.
     */
    public static int getDeviceType(BluetoothDevice bluetoothDevice) {
        if (bluetoothDevice == null) {
            TwsLogUtils.logError("LowBatteryReminderNotificationHelper", "getDeviceType device is null !");
            return 0;
        }
        VivoAdapterService instance = VivoAdapterService.getInstance();
        if (instance == null) {
            TwsLogUtils.logError("LowBatteryReminderNotificationHelper", "getDeviceType service is null !");
            return 0;
        }
        TwsConfigManager twsConfigManager = instance.twsConfigManager;
        if (twsConfigManager == null) {
            TwsLogUtils.logError("LowBatteryReminderNotificationHelper", "getDeviceType manager is null !");
            return 0;
        }
        try {
            // The lookup and Gson parse run on every call, so callers that invoke this method
            // several times repeat both.
            String twsConfigByName = twsConfigManager.getTwsConfigByName(bluetoothDevice.getAddress(), CachedBondStateAndName.getInstance().getBluetoothName(bluetoothDevice));
            if (TextUtils.isEmpty(twsConfigByName)) {
                TwsLogUtils.logError("LowBatteryReminderNotificationHelper", "getDeviceType json is invalid !");
                return 0;
            }
            TwsConfig.TwsConfigBean twsConfigBean = new Gson().fromJson(twsConfigByName, TwsConfig.TwsConfigBean.class);
            if (twsConfigBean == null) {
                TwsLogUtils.logError("LowBatteryReminderNotificationHelper", "getDeviceType config is null !");
                return 0;
            }
            return twsConfigBean.getDeviceType();
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("LowBatteryReminderNotificationHelper", "getDeviceType: ", e);
            return 0;
        }
    }

    /**
     * True if the device is recognised directly as TWS or if its configured type is a TWS type.
     */
    public static boolean isSupportedEarphone(BluetoothDevice bluetoothDevice) {
        return DeviceTypeUtils.isTwsDevice(bluetoothDevice) || DeviceTypeUtils.isTwsType(getDeviceType(bluetoothDevice));
    }

    /**
     * Synchronized so lazy notifier creation and notification calls for concurrent readings are
     * serialized. Branch order matters: a simple-reminder type wins over the TWS and OWS checks,
     * so a device matching both goes to fallbackNotifier. Type 2 or a simple-reminder device
     * reaches fallbackNotifier only after the TWS/OWS check fails. Devices failing the first
     * earphone check, or matching no branch, are only logged.
     */
    public final synchronized void showLowBatteryReminderNotification(int leftBattery, int rightBattery, int boxBattery, int chargeState, BluetoothDevice bluetoothDevice) {
        TwsLogUtils.logInfoFormatted("LowBatteryReminderNotificationHelper", "showLowBatteryReminderNotification leftBattery: %d, rightBattery: %d, boxBattery: %d, chargeState: %d, device: %s", leftBattery, rightBattery, boxBattery, chargeState, bluetoothDevice);
        if (!VivoBluetoothUtils.isVivoEarphone(bluetoothDevice)) {
            TwsLogUtils.logError("LowBatteryReminderNotificationHelper", "showLowBatteryReminderNotification device is not acme earphone !");
        } else if (DeviceTypeUtils.isSimpleReminderType(getDeviceType(bluetoothDevice))) {
            if (this.fallbackNotifier == null) {
                this.fallbackNotifier = new SimpleLowBatteryNotifier();
            }
            this.fallbackNotifier.showLowBatteryNotification(this.infoManager, leftBattery, rightBattery, boxBattery, chargeState, bluetoothDevice);
        } else if (isSupportedEarphone(bluetoothDevice) || DeviceTypeUtils.isOwsType(getDeviceType(bluetoothDevice))) {
            if (this.notifier == null) {
                this.notifier = new TwsLowBatteryNotifier();
            }
            this.notifier.showLowBatteryNotification(this.infoManager, leftBattery, rightBattery, boxBattery, chargeState, bluetoothDevice);
        } else if (DeviceTypeUtils.isSimpleReminderDevice(bluetoothDevice) || 2 == getDeviceType(bluetoothDevice)) {
            if (this.fallbackNotifier == null) {
                this.fallbackNotifier = new SimpleLowBatteryNotifier();
            }
            this.fallbackNotifier.showLowBatteryNotification(this.infoManager, leftBattery, rightBattery, boxBattery, chargeState, bluetoothDevice);
        } else {
            TwsLogUtils.logError("LowBatteryReminderNotificationHelper", "showLowBatteryReminderNotification device verify abnormal !");
        }
    }

    /**
     * Removes the entry from the manager's map and dismisses notification 101 only when the
     * removed entry's device equals lastDevice. lastDevice itself is left unchanged. An entry
     * whose device field is null never dismisses anything, and a null device or empty address does
     * nothing.
     */
    public final void removeLowBatteryInfo(BluetoothDevice bluetoothDevice) {
        LowBatteryInfoManager lowBatteryInfoManager = this.infoManager;
        TwsLogUtils.logInfoFormatted("EarphoneLowBatteryReminderManager", "removeLowBatteryInfo device: %s", bluetoothDevice);
        if (bluetoothDevice != null) {
            String address = bluetoothDevice.getAddress();
            if (!TextUtils.isEmpty(address)) {
                LowBatteryInfo remove = lowBatteryInfoManager.lowBatteryInfos.remove(address);
                TwsLogUtils.logInfoFormatted("EarphoneLowBatteryReminderManager", "removeLowBatteryInfo remove: %s", remove);
                if (remove != null) {
                    BluetoothDevice infoDevice = remove.device;
                    if (infoDevice != null && infoDevice.equals(lowBatteryInfoManager.lastDevice)) {
                        TwsNotificationManager.dismissNotification(101);
                    }
                }
            }
        }
    }
}
