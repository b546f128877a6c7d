package app.bluetooth3;

import android.bluetooth.BluetoothDevice;

/**
 * One Bluetooth profile of the phone (A2DP, headset, HID, LE audio) as the earbuds screens use it.
 */
public interface Profile {
    boolean connect(BluetoothDevice device);

    boolean disconnect(BluetoothDevice device);

    /** String resource naming the profile; 0 when the profile has none. */
    default int getNameResId() {
        return 0;
    }

    /** Allows (or stops) the profile connecting to the device. */
    void setQualityEnabled(BluetoothDevice device, boolean enabled);

    /** The same as setQualityEnabled: a preferred profile may auto-connect to the device. */
    default void setPreferred(BluetoothDevice device, boolean preferred) {
        setQualityEnabled(device, preferred);
    }

    /** One of BluetoothProfile's STATE_ values. */
    int getConnectionState(BluetoothDevice device);

    /** The profile is allowed to connect to the device. */
    boolean isConnected(BluetoothDevice device);
}
