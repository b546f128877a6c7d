/*
 * Connects the USB device one call at a time and reports the outcome through callbacks and
 * connectionState.
 */
package com.vivo.conn.device.usb

import link.ConnectionState
import logutil.TwsLogUtils

suspend fun UsbCoroutineManager.connect(
    productId: Int?,
    vendorId: Int?,
    onSuccess: (ConnectionState) -> Unit,
    onError: (ConnectionState) -> Unit
) {
    // tryLock does not suspend, so a second call made while one is running returns at once with no
    // callback and no state change.
    if (!connectionMutex.tryLock()) {
        TwsLogUtils.logInfo("UsbCoroutineManager", "Connection already in progress")
        return
    }
    try {
        // false means failure and true success.
        when (connectDeviceInternal(vendorId, productId)) {
            false -> {
                onError(ConnectionState.DISCONNECTED)
                connectionState.value = UsbConnectState.ERROR
                isConnected.set(false)
            }

            true -> {
                // The API object is created before onSuccess runs, so the callback can already use
                // it.
                gaiaRfcommApi = GaiaRfcommApi(this)
                onSuccess(ConnectionState.CONNECTED)
                connectionState.value = UsbConnectState.CONNECTED
            }

            else -> {
                TwsLogUtils.logInfo("UsbCoroutineManager", "connect ignore")
            }
        }
    } finally {
        try {
            connectionMutex.unlock()
        } catch (e: Exception) {
            TwsLogUtils.logError("UsbCoroutineManager", "connectionMutex unlock fail")
        }
    }
}
