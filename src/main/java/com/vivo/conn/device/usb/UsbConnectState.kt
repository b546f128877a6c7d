package com.vivo.conn.device.usb

/** Connection state of the USB dongle, as UsbCoroutineManager publishes it. */
enum class UsbConnectState {
    DISCONNECTED,
    CONNECTING,
    CONNECTED,
    ERROR
}
