/*
 * Holds one earphone's battery snapshot (left, right and case levels, charge state, device type)
 * plus two flags recording which low-battery reminders were already shown. LowBatteryInfoManager
 * stores one instance per device address and reads the flags when deciding whether to notify.
 */
package earphone.battery;

import android.bluetooth.BluetoothDevice;

public final class LowBatteryInfo {
    public BluetoothDevice device;
    public int leftBattery;
    public int rightBattery;
    public int boxBattery;
    public int chargeState;
    public int deviceType;
    /**
     * Checked for levels 6..15, while isSecondGearReminded is checked for levels 0..5, in
     * LowBatteryInfoManager.shouldShowNotification.
     */
    public boolean isFirstGearReminded;
    public boolean isSecondGearReminded;

    /**
     * Used by the manager's log lines; the labels carry an m prefix that the fields themselves
     * lack.
     */
    @Override
    public final String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("LowBatteryInfo{").append("mDevice=");
        stringBuilder.append(this.device);
        stringBuilder.append(", mLeftBattery=");
        stringBuilder.append(this.leftBattery);
        stringBuilder.append(", mRightBattery=");
        stringBuilder.append(this.rightBattery);
        stringBuilder.append(", mBoxBattery=");
        stringBuilder.append(this.boxBattery);
        stringBuilder.append(", mChargeState=");
        stringBuilder.append(this.chargeState);
        stringBuilder.append(", mDeviceType=");
        stringBuilder.append(this.deviceType);
        stringBuilder.append(", mIsFirstGearReminded=");
        stringBuilder.append(this.isFirstGearReminded);
        stringBuilder.append(", mIsSecondGearReminded=");
        stringBuilder.append(this.isSecondGearReminded);
        stringBuilder.append('}');
        return stringBuilder.toString();
    }

}
