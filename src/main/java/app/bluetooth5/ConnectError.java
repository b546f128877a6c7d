package app.bluetooth5;

/**
 * 错误码
 */
public enum ConnectError {
    /**
     * These constants carry no codes of their own, so callers can tell them apart only by identity
     * or ordinal.
     */
    DEVICE_NOT_FOUND(), //设配没有找到
    CONNECTION_FAILED(), //连接失败
    CONNECTION_LOST(), //连接丢失
    ALREADY_CONNECTED(), //设备已连接
    DEVICE_NOT_COMPATIBLE(), //设备不兼容
    NO_TRANSPORT_FOUND(), //没有可用传输
    IN_PROGRESS(), //连接过程中
    NO_BLUETOOTH(), //蓝牙不可用
    TIME_OUT(), //超时
    DISCOVERY_FAILED(), //发现失败
    RECONNECTION_TIME_OUT(),//重连超时
}
