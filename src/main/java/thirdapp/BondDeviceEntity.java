/*
 * Mutable record of one bonded earbud device as the bond-device list shows it. It holds the
 * Bluetooth device, display name, model and type, a status text and connected flag, battery levels
 * for left, right and case with a charge bit mask, and an optional cached icon bitmap.
 */
package thirdapp;

import android.bluetooth.BluetoothDevice;
import android.graphics.Bitmap;

public final class BondDeviceEntity
{
    public BluetoothDevice device;
    public String deviceName;
    public int model;
    public int deviceType;
    public String connectedStateDesc;
    public boolean connected;
    /**
     * Levels below zero make the adapter hide the matching battery group.
     */
    public int leftBattery;
    public int rightBattery;
    public int boxBattery;
    public int chargeState;
    public Bitmap image;

    /**
     * The log text leaves out the bitmap and labels each field with an m prefix.
     */
    @Override
    public final String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("BondDeviceEntity{");
        stringBuilder.append("mDevice=").append(this.device);
        stringBuilder.append(", mDeviceName='").append(this.deviceName).append('\'');
        stringBuilder.append(", mModel=").append(this.model);
        stringBuilder.append(", mDeviceType=").append(this.deviceType);
        stringBuilder.append(", mConnectedStateDesc='").append(this.connectedStateDesc).append('\'');
        stringBuilder.append(", mIsConnected=").append(this.connected);
        stringBuilder.append(", mLeftBattery=").append(this.leftBattery);
        stringBuilder.append(", mRightBattery=").append(this.rightBattery);
        stringBuilder.append(", mBoxBattery=").append(this.boxBattery);
        stringBuilder.append(", mChargeState=").append(this.chargeState);
        stringBuilder.append('}');
        return stringBuilder.toString();
    }
}
