package earphone.battery;

import android.bluetooth.BluetoothDevice;

import com.vivo.service.earbud.notification.TwsNotificationManager;

import logutil.TwsLogUtils;

/**
 * Low battery reminder of earphones with a single battery level (sport and neckband types): the
 * level arrives as leftBattery, the other levels and the charge state as -1.
 */
public final class SimpleLowBatteryNotifier {

    public final void showLowBatteryNotification(LowBatteryInfoManager infoManager, int battery, int rightBattery, int boxBattery, int chargeState, BluetoothDevice bluetoothDevice) {
        LowBatteryInfo lastInfo = infoManager.getLowBatteryInfo(bluetoothDevice);
        // These earphones report no charge state, so no flag bit suppresses the reminder.
        boolean show = LowBatteryInfoManager.shouldShowNotification(battery, 0, 0, lastInfo);
        TwsLogUtils.logInfoFormatted("SimpleLowBatteryNotifier", "showLowBatteryNotification battery: %d, show: %b", battery, show);
        boolean firstGear = battery > 5 && battery <= 15;
        boolean secondGear = battery > -1 && battery <= 5;
        LowBatteryInfo info = new LowBatteryInfo();
        info.device = bluetoothDevice;
        info.leftBattery = battery;
        info.rightBattery = rightBattery;
        info.boxBattery = boxBattery;
        info.chargeState = chargeState;
        info.deviceType = LowBatteryReminderHelper.getDeviceType(bluetoothDevice);
        // A band stays reminded while the level is still in it.
        if (lastInfo != null) {
            info.isFirstGearReminded = lastInfo.isFirstGearReminded && (firstGear || secondGear);
            info.isSecondGearReminded = lastInfo.isSecondGearReminded && secondGear;
        }
        if (show) {
            // type 0 is the first reminder (at most 15 %), 1 the second one (at most 5 %).
            TwsNotificationManager.showEarBudsLowBatteryNotification(infoManager.context, secondGear ? 1 : 0, battery, bluetoothDevice);
            if (secondGear) {
                info.isSecondGearReminded = true;
            } else {
                info.isFirstGearReminded = true;
            }
        }
        infoManager.addLowBatteryInfo(bluetoothDevice, info);
    }
}
