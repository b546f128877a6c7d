/*
 * Sends one payload to the dongle under sendMutex without waiting. If another send holds the lock,
 * the data is dropped with only a log line, and a failed send closes the connection.
 */
package com.vivo.conn.device.usb

import logutil.TwsLogUtils

suspend fun UsbCoroutineManager.sendDataFlow(data: ByteArray) {
    if (!sendMutex.tryLock()) {
        TwsLogUtils.logInfo("UsbCoroutineManager", "Connection already in progress")
        return
    }
    try {
        if (sendData(data)) {
            TwsLogUtils.logInfo("UsbCoroutineManager", "sendDataToDongle success")
        } else {
            TwsLogUtils.logInfo("UsbCoroutineManager", "sendDataToDongle fail")
            closeConnection()
        }
    } finally {
        try {
            sendMutex.unlock()
        } catch (e: Exception) {
            TwsLogUtils.logError("UsbCoroutineManager", "connectionMutex unlock fail")
        }
    }
}
