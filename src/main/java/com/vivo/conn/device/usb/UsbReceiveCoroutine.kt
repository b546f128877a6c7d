/*
 * Runs the receive loop for the USB dongle. While connected, it claims the HID interface, finds
 * that interface's interrupt IN endpoint, and prepares one reusable UsbRequest and a direct
 * buffer. It then queues a read, blocks in requestWait, copies the received bytes and hands them
 * to a shared executor as a DispatchRunnable. This repeats until receiveJob is no longer active or
 * isConnected turns false. Every exit path, whether normal, failed setup or exception, ends with
 * closeConnection().
 */
package com.vivo.conn.device.usb

import android.hardware.usb.UsbConstants
import android.hardware.usb.UsbEndpoint
import android.hardware.usb.UsbInterface
import android.hardware.usb.UsbRequest
import app.dongle2.EarUtils
import app.executor.UpgradeManager
import logutil.TwsLogUtils
import app.thread.NamedExecutor
import java.nio.ByteBuffer
import java.util.concurrent.ThreadPoolExecutor

suspend fun UsbCoroutineManager.receiveDataFlow() {
    try {
        var hidInEp: UsbEndpoint? = null
        var byteBuffer: ByteBuffer? = null
        // If the device is not connected on entry, setup is skipped, the locals stay null, and the
        // else branch below closes the connection.
        if (isConnected.get()) {
            request = UsbRequest()
            // look for the HID interface (id 4)
            var hidIntf: UsbInterface? = null
            // device!! assumes a device is set once connected; a null throws, and the catch below
            // closes the connection.
            val interfaceCount = device!!.interfaceCount
            var i = 0
            while (i < interfaceCount) {
                val usbInterface = device!!.getInterface(i)
                if (usbInterface.id == 4) {
                    hidIntf = usbInterface
                    break
                }
                i++
            }
            if (hidIntf == null) {
                TwsLogUtils.logError("UsbCoroutineManager", "hidIntf is null")
                closeConnection()
                return
            }
            // Passing true forces the claim by detaching any kernel driver, and a null connection
            // yields null, which ends the flow like a refused claim.
            val claimed = connection?.claimInterface(hidIntf, true)
            if (claimed != true) {
                TwsLogUtils.logError("UsbCoroutineManager", "claimed: $claimed")
                closeConnection()
                return
            }
            val endpointCount = hidIntf.endpointCount
            var j = 0
            while (j < endpointCount) {
                val endpoint = hidIntf.getEndpoint(j)
                if (endpoint.type == UsbConstants.USB_ENDPOINT_XFER_INT && endpoint.direction == UsbConstants.USB_DIR_IN) {
                    hidInEp = endpoint
                    break
                }
                j++
            }
            if (hidInEp == null) {
                TwsLogUtils.logInfo("UsbCoroutineManager", "hidInEp is null")
                closeConnection()
                return
            }
            request?.initialize(connection, hidInEp)
            // The buffer holds exactly one packet, so each queued read returns at most
            // maxPacketSize bytes.
            byteBuffer = ByteBuffer.allocateDirect(hidInEp.maxPacketSize)
        }

        if (request != null && hidInEp != null && byteBuffer != null) {
            TwsLogUtils.logInfo(
                "UsbCoroutineManager",
                "Receiving Thread start, isActive:${receiveJob?.isActive}, isConnected:${isConnected}"
            )
            // Cancellation is checked only between reads, because requestWait blocks until some
            // transfer completes.
            while (receiveJob?.isActive == true && isConnected.get()) {
                byteBuffer.clear()
                request?.queue(byteBuffer, hidInEp.maxPacketSize)
                val tmp = connection?.requestWait()
                // requestWait returns whichever request finished, so only completions for this
                // endpoint are forwarded and anything else is dropped.
                if (tmp != null && tmp.endpoint == hidInEp) {
                    // After completion the position marks how many bytes arrived; with 64-byte
                    // packets and 20 bytes received, a 20-byte copy is made, which stays valid
                    // while the buffer is reused for the next read.
                    val byteBufferCopy = ByteArray(byteBuffer.position())
                    byteBuffer.flip()
                    byteBuffer.get(byteBufferCopy)
                    TwsLogUtils.logInfo(
                        "UsbCoroutineManager",
                        "bufferCopy: ${EarUtils.bytesToHex(byteBufferCopy)}"
                    )
                    ((UpgradeManager.getInstance().connection as NamedExecutor).executor).submit(
                        DispatchRunnable(
                            this@receiveDataFlow,
                            0,
                            byteBufferCopy
                        )
                    )
                }
            }
            closeConnection()
            TwsLogUtils.logInfo(
                "UsbCoroutineManager",
                "Receiving Thread end, isActive:${receiveJob?.isActive}, isConnected:${isConnected}"
            )
        } else {
            TwsLogUtils.logError(
                "UsbCoroutineManager",
                "request:$request, hidInEp:$hidInEp, byteBuffer:$byteBuffer"
            )
            closeConnection()
        }
    } catch (e: Exception) {
        TwsLogUtils.logErrorWithThrowable("UsbCoroutineManager", "error:", e)
        closeConnection()
    }
}
