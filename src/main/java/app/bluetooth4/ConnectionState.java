/*
 * Values for how a device's audio profiles are connected and active.
 */
package app.bluetooth4;

public enum ConnectionState {
    DISCONNECTED,
    CONNECTED,//A2DP或HFP已连接，但都不是活动设备
    A2DP_CONNECTED,
    HFP_CONNECTED,
    A2DP_AND_HFP_CONNECTED,
    HID_CONNECTED//HID连接
}
