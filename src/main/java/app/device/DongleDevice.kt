/*
 * Drives a USB dongle as a BtDevice. connect gets an initializer and starts a USB connection whose
 * results go to two ConnectCallback instances. send frames each payload with the stored GAIA
 * version and writes it to the USB manager, and disconnect(1) tears all of this down.
 * ConnectCallback and disconnect write state under this object's lock, and getState reads it under
 * the same lock. usbInit is kept between connects until disconnect(1) clears it.
 */
package app.device

import android.content.Context
import android.os.Bundle
import androidx.preference.LogJoiner
import app.analytics.DeviceHelper
import app.bluetooth.event.DeviceMacEvent
import app.bluetooth5.BtLink
import app.bluetooth5.BtLinkProfile
import app.bluetooth5.ConnectError
import link.ConnectionState
import databus.BusDefaults
import appcontext.AppContextHolder
import app.dongle2.EarUtils
import app.earbud2.EarbudFeatureHandler
import bluetooth.rfcomm.PacketSentListener
import com.vivo.conn.device.init.UsbDongleInitializer
import com.vivo.conn.device.init.UsbInitManager
import com.vivo.conn.device.usb.UsbCoroutineManager
import com.vivo.conn.device.usb.UsbUtils
import events.ConnectionEvent
import java.util.Collections
import logutil.TwsLogUtils

class DongleDevice(private val usbConnection: UsbCoroutineManager, private val usbEarphoneMac: String) :
    BtDevice {
    /**
     * Frame builder used by send; nothing here resets it, so one instance serves every packet sent
     * through this device.
     */
    private val buffer = EarbudFeatureHandler(10, false)

    override fun getVersion(): Int {
        return -1
    }

    /**
     * Set by connect and read by ConnectCallback before it sends the dongle info request; only
     * disconnect(1) clears it.
     */
    var usbInit: UsbDongleInitializer? = null

    @JvmField
    @Volatile
    var state: ConnectionState = ConnectionState.DISCONNECTED

    /**
     * Delegates to send and discards its result, so callers always get 1.
     */
    override fun sendPacket(data: ByteArray, isMtuChecked: Boolean, listener: PacketSentListener?): Long {
        TwsLogUtils.logInfo("DongleDeviceImpl", "bytes: $data")
        send(data, isMtuChecked, listener)
        return 1L
    }

    override fun sendDefault(data: ByteArray): Long {
        TwsLogUtils.logInfo("DongleDeviceImpl", "bytes: $data")
        return sendPacket(data, false, null)
    }

    override fun getAddress(): String {
        return usbEarphoneMac
    }

    /**
     * Synchronized to pair with the writes made under this object's lock in ConnectCallback and
     * disconnect.
     */
    @Synchronized
    override fun getState(): ConnectionState {
        return state
    }

    /**
     * Returns CONNECTION_LOST with no side effects when context is null or isInit is false. Every
     * other path returns NO_BLUETOOTH, whether or not a device is attached, so the outcome has to
     * be read from the state that ConnectCallback sets.
     */
    override fun connect(context: Context?, isInit: Boolean): ConnectError {
        TwsLogUtils.logInfo("DongleDeviceImpl", "connect:$this")
        if (context == null || !isInit) {
            return ConnectError.CONNECTION_LOST
        }
        val usbCoroutineManager = UsbCoroutineManager.getInstance(context)
        val connectedDevice = UsbUtils.getConnectedDevice(context)
        // Created once and reused across connects until disconnect(1) clears it.
        if (usbInit == null) {
            usbInit = UsbInitManager.getOrCreate(context, address)
            TwsLogUtils.logInfo(
                "DongleDeviceImpl", "mUsbInit:" + usbInit + ", " + "dongleDeviceImpl:" + this
            )
        }
        val loggingEventBus = BusDefaults.DEFAULT_POSTER
        // The isRegistered check keeps repeated connects from registering the same initializer
        // twice; ConnectCallback applies the same guard.
        if (!loggingEventBus.isRegistered(usbInit!!)) {
            loggingEventBus.register(usbInit!!)
        }
        // With no attached USB device nothing is connected, yet the initializer stays created and
        // registered.
        if (connectedDevice != null) {
            val vendorId = connectedDevice.vendorId
            val productId = connectedDevice.productId
            usbCoroutineManager.connect(
                vendorId, productId, ConnectCallback(this, 0), ConnectCallback(this, 1)
            )
        }
        return ConnectError.NO_BLUETOOTH
    }

    override fun sendWithOptions(data: ByteArray, bundle: Bundle?, listener: PacketSentListener?): Long {
        TwsLogUtils.logInfo("DongleDeviceImpl", "bytes: $data")
        return super.sendWithOptions(data, bundle, listener)
    }

    override fun send(bytes: ByteArray, isMtuChecked: Boolean, listener: PacketSentListener?): Long {
        val gaiaVersion: Int = AppContextHolder.getInt(address, "gaia_version")
        // An unset GAIA version falls back to version 1
        val packet = buffer.buildPacket(
            if (gaiaVersion == 0) 1L else gaiaVersion.toLong(),
            bytes
        )
        EarUtils.bytesToHex(packet)
        usbConnection.sendUserMessage(packet)
        // Returns 1 whatever sendUserMessage does.
        return 1L
    }

    override fun disconnect(reason: Int) {
        val address = address
        TwsLogUtils.logInfo("DongleDeviceImpl", "disconnect")
        // Only reason 1 tears down; any other reason is only logged through LogJoiner.h and leaves
        // state and usbInit as they were.
        if (reason == 1) {
            DeviceHelper.registerEventBus(DeviceMacEvent(1, address))
            if (usbInit != null) {
                // A failed release is logged and usbInit is still cleared, so the next connect
                // asks UsbInitManager for a new one.
                try {
                    UsbInitManager.release(address)
                } catch (th: Exception) {
                    TwsLogUtils.logError("DongleDeviceImpl", "unregister error")
                }
                usbInit = null
            }
            usbConnection.release()
            // Same lock as getState, so readers see DISCONNECTED before the event is
            // posted.
            synchronized(this) {
                state = ConnectionState.DISCONNECTED
            }
            DeviceHelper.registerEventBus(
                ConnectionEvent(BtLink(address, BtLinkProfile.selectTransport(Collections.emptyList()),  0), app.bluetooth5.ConnectionState.DISCONNECTED
                )
            )
            return
        }
        LogJoiner.h(reason, "disconnect type:", "DongleDeviceImpl")
    }
}
