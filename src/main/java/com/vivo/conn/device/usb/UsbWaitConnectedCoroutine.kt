/*
 * Suspends until connectionState holds CONNECTED, then returns that value.
 */
package com.vivo.conn.device.usb

import kotlinx.coroutines.flow.first

suspend fun UsbCoroutineManager.waitConnected(): UsbConnectState {
    return connectionState.first { it == UsbConnectState.CONNECTED }
}
