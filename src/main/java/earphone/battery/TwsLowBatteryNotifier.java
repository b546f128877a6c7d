package earphone.battery;

import android.bluetooth.BluetoothDevice;

import com.vivo.service.earbud.notification.TwsNotificationManager;

import logutil.TwsLogUtils;

/**
 * Low battery reminder of TWS and OWS earbuds: one notification (id 101) for the left and right
 * levels. chargeState bit 1 marks the left earbud charging and bit 2 the right one; a charging
 * earbud is not reminded.
 */
public final class TwsLowBatteryNotifier {

    public final void showLowBatteryNotification(LowBatteryInfoManager infoManager, int leftBattery, int rightBattery, int boxBattery, int chargeState, BluetoothDevice bluetoothDevice) {
        LowBatteryInfo lastInfo = infoManager.getLowBatteryInfo(bluetoothDevice);
        boolean showLeft = LowBatteryInfoManager.shouldShowNotification(leftBattery, chargeState, 1, lastInfo);
        boolean showRight = LowBatteryInfoManager.shouldShowNotification(rightBattery, chargeState, 2, lastInfo);
        TwsLogUtils.logInfoFormatted("TwsLowBatteryNotifier", "showLowBatteryNotification showLeft: %b, showRight: %b", showLeft, showRight);
        LowBatteryInfo info = new LowBatteryInfo();
        info.device = bluetoothDevice;
        info.leftBattery = leftBattery;
        info.rightBattery = rightBattery;
        info.boxBattery = boxBattery;
        info.chargeState = chargeState;
        info.deviceType = LowBatteryReminderHelper.getDeviceType(bluetoothDevice);
        // A band stays reminded while either earbud is still in it; it is reminded anew once
        // both have left it.
        if (lastInfo != null) {
            info.isFirstGearReminded = lastInfo.isFirstGearReminded && (isFirstGear(leftBattery) || isFirstGear(rightBattery));
            info.isSecondGearReminded = lastInfo.isSecondGearReminded && (isSecondGear(leftBattery) || isSecondGear(rightBattery));
        }
        if (showLeft || showRight) {
            // type 0 shows both levels, 1 only the left and 2 only the right.
            int type = showLeft && showRight ? 0 : showLeft ? 1 : 2;
            TwsNotificationManager.showEarBudsLowBatteryNotification(infoManager.context, type, leftBattery, rightBattery, bluetoothDevice);
            markReminded(info, showLeft ? leftBattery : -1);
            markReminded(info, showRight ? rightBattery : -1);
        }
        infoManager.addLowBatteryInfo(bluetoothDevice, info);
    }

    private static boolean isFirstGear(int level) {
        return level > 5 && level <= 15;
    }

    private static boolean isSecondGear(int level) {
        return level > -1 && level <= 5;
    }

    private static void markReminded(LowBatteryInfo info, int level) {
        if (isFirstGear(level)) {
            info.isFirstGearReminded = true;
        } else if (isSecondGear(level)) {
            info.isSecondGearReminded = true;
        }
    }
}
