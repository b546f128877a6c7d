package app.bluetooth5;

import android.bluetooth.BluetoothProfile;

/**
 * 连接状态
 *
 */
public enum ConnectionState {
    /**
     * Each constant wraps the BluetoothProfile STATE_ value with the same meaning.
     */
    DISCONNECTED(BluetoothProfile.STATE_DISCONNECTED), //蓝牙未连接
    CONNECTING(BluetoothProfile.STATE_CONNECTING), //蓝牙连接中
    CONNECTED(BluetoothProfile.STATE_CONNECTED),//蓝牙已连接
    DISCONNECTING(BluetoothProfile.STATE_DISCONNECTING);//蓝牙断开连接中

    private int mValue;

    private ConnectionState(int value) {
        mValue = value;
    }

    /** The BluetoothProfile STATE_ value of this state. */
    public int getCode() {
        return mValue;
    }
}
