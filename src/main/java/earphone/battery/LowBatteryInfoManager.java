/*
 * Keeps the low-battery state of each earphone in a concurrent map keyed by Bluetooth address and
 * decides whether a reminder should be shown for a given level. addLowBatteryInfo stores an entry
 * and records that device as lastDevice. LowBatteryReminderHelper.removeLowBatteryInfo deletes
 * entries directly from the map and compares the removed entry's device against lastDevice.
 */
package earphone.battery;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;

import logutil.TwsLogUtils;

public final class LowBatteryInfoManager {
    /**
     * ConcurrentHashMap rejects null values, so adding a null info throws NullPointerException.
     */
    public final ConcurrentHashMap<String, LowBatteryInfo> lowBatteryInfos = new ConcurrentHashMap<>();
    public BluetoothDevice lastDevice;
    public final Context context;

    public LowBatteryInfoManager(Context context) {
        this.context = context;
    }

    /**
     * Returns null for an empty address or an unknown device; the device itself must be non-null
     * because getAddress is called on it before any check.
     */
    public final LowBatteryInfo getLowBatteryInfo(BluetoothDevice bluetoothDevice) {
        TwsLogUtils.logInfoFormatted("EarphoneLowBatteryReminderManager", "getLowBatteryInfo device: %s", bluetoothDevice);
        String address = bluetoothDevice.getAddress();
        if (TextUtils.isEmpty(address)) {
            return null;
        }
        if (this.lowBatteryInfos.containsKey(address)) {
            return this.lowBatteryInfos.get(address);
        }
        TwsLogUtils.logError("EarphoneLowBatteryReminderManager", "getLowBatteryInfo map not contain device !");
        return null;
    }

    public final void addLowBatteryInfo(BluetoothDevice bluetoothDevice, LowBatteryInfo lowBatteryInfo) {
        TwsLogUtils.logInfoFormatted("EarphoneLowBatteryReminderManager", "addLowBatteryInfo device: %s, info: %s", bluetoothDevice, lowBatteryInfo);
        String address = bluetoothDevice.getAddress();
        if (!TextUtils.isEmpty(address)) {
            this.lowBatteryInfos.put(address, lowBatteryInfo);
            this.lastDevice = bluetoothDevice;
        }
    }

    /**
     * True for levels 0..5 when none of the mask bits are set in flags; shouldShowNotification
     * pairs this range with isSecondGearReminded.
     */
    public static boolean isInFirstGear(int level, int flags, int mask) {
        return level > -1 && level <= 5 && (mask & flags) == 0;
    }

    // Levels 6..15 use the first-gear flag, levels 0..5 the second-gear flag.
    public static boolean shouldShowNotification(int level, int flags, int mask, LowBatteryInfo lowBatteryInfo) {
        boolean isShow = false;
        // Without stored info, any level 0..15 with the mask bits clear shows. With info, level 10
        // consults only isFirstGearReminded and level 4 only isSecondGearReminded. Levels above 15
        // or below 0 never show.
        if (lowBatteryInfo == null) {
            if ((level > 5 && level <= 15 && (mask & flags) == 0) || isInFirstGear(level, flags, mask)) {
                isShow = true;
            }
        } else if (level > 5 && level <= 15 && (mask & flags) == 0) {
            if (!lowBatteryInfo.isFirstGearReminded) {
                isShow = true;
            }
        } else if (isInFirstGear(level, flags, mask)) {
            if (!lowBatteryInfo.isSecondGearReminded) {
                isShow = true;
            }
        }
        TwsLogUtils.logInfoFormatted("EarphoneLowBatteryReminderManager", "isShouldShowNotification isShow: %b", isShow);
        return isShow;
    }
}
