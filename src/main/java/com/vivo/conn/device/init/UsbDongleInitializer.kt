/*
 * Handles the dongle's status response (command 0x301) and turns it into device events, a
 * connection-state update and a broadcast to a fixed package. Each response carries a status byte
 * and a six-byte address. Before acting, the handler scans bonded, connected Bluetooth devices for
 * a qualifying earbud, and it sends the ConnectionEvent and the broadcast only when none is found.
 * A disconnect status schedules a delayed event on a single-threaded scope, and the connect and
 * reconnect paths cancel that pending job. The status lives in the companion object, so every
 * instance shares it, and UsbInitManager resets it on release.
 */
package com.vivo.conn.device.init

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import app.dongle2.EarUtils
import app.analytics.DeviceHelper
import com.vivo.videoeditorsdk.superresolution.StringUtils2
import app.bluetooth.event.DeviceMacEvent
import annotations.ProxyFactory
import events.ConnectionEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.bluetooth5.BtLink
import app.bluetooth5.BtLinkProfile
import app.bluetooth5.ConnectionState
import logext.LogHelper
import logutil.TwsLogUtils
import databus.Subscribe
import packet.Packet

class UsbDongleInitializer(
    val context: Context,
    mac: String
) : GaiaRfcommInit(mac) {

    val tag = "UsbInit"

    var connectJob: Job? = null

    /**
     * Delayed disconnect jobs run here; limitedParallelism(1) lets at most one of its coroutines
     * run at a time, and SupervisorJob keeps a failed child from cancelling the scope.
     */
    val scope = CoroutineScope(
        SupervisorJob() +
                Dispatchers.IO.limitedParallelism(1))

    companion object {

        const val SERVICE_ACTION = "vivo.dongle.bind.sps2.service"

        const val DONGLE_CONNECT_STATE = "key_dongle_connect_state"

        private const val CONNECTED_STATE = 1

        private const val DISCONNECT_STATE = 0

        private const val RECONNECT_STATE = 2

        // Last status received; it is -1 before any response and after release, and it is shared
        // by all instances rather than kept per MAC.
        var status = -1
    }

    @SuppressLint("MissingPermission")
    @Subscribe(cmds = [0x301], vendor = 10)
    override fun onResponse(packet: Packet) {
        TwsLogUtils.logDebug(tag,
            "UsbInit data:" + this + ", [${EarUtils.bytesToHex(packet.payload)}]"
        )
        super.onResponse(packet)
        // Only successful 0x301 responses go further, and their payload must hold at least seven
        // bytes because bytes 1 to 6 are read below.
        if (packet.command == 0x301 && packet.isSuccess()) {
            val macAddress = packet.payload
            // The status comes from byte 0, and bytes 1 to 6 are printed as uppercase hex pairs,
            // so a payload 02 A1 B2 C3 D4 E5 F6 gives status 2 and "A1:B2:C3:D4:E5:F6".
            status = EarUtils.getUnsignedByte(macAddress, 0, 0)
            var macAddressString = String.format(
                "%02X:%02X:%02X:%02X:%02X:%02X",
                macAddress[1],
                macAddress[2],
                macAddress[3],
                macAddress[4],
                macAddress[5],
                macAddress[6]
            )
            TwsLogUtils.logInfo(tag, "status:$status")
            // Without Bluetooth permission the handler returns after storing the status, so no
            // event, job or broadcast follows.
            if (!DeviceHelper.hasBluetoothPermission(context)) {
                TwsLogUtils.logInfo(tag, "no tws permission")
                return
            }
            // A missing adapter or a null bonded set leaves isTwsConnected false, which lets every
            // state branch below send its notifications.
            val bondedDevices = BluetoothAdapter.getDefaultAdapter()?.bondedDevices
            var isTwsConnected = false
            if (bondedDevices != null) {
                for (device in bondedDevices) {
                    // Bonded devices that are not currently connected never count.
                    if (!device.isConnected) {
                        continue
                    }
                    if (!DeviceHelper.hasBluetoothPermission(context.applicationContext)) {
                        continue
                    }
                    // a vivo TWS earbud is recognised by its service UUID, else by the hidden isTwsDevice() and its name
                    var hasTwsUuid = false
                    val uuids = device.uuids
                    if (uuids != null) {
                        for (uuid in uuids) {
                            val uuidValue = uuid.uuid
                            if ("8486eb03-d102-11e1-9b23-00025b00a5a5".equals(uuidValue.toString(), ignoreCase = true)
                                || "8486eb04-d102-11e1-9b23-00025b00a5a5".equals(uuidValue.toString(), ignoreCase = true)
                            ) {
                                hasTwsUuid = true
                                break
                            }
                        }
                    } else {
                        TwsLogUtils.logDebug("TwsDeviceUtil", "checkTwsUUID: uuids is null")
                    }
                    // This is a fallback check by reflection: a device counts only if
                    // isTwsDevice() returns true and its trimmed name has the required prefix, and
                    // a missing method or any other exception skips the device.
                    if (!hasTwsUuid) {
                        try {
                            val method = BluetoothDevice::class.java.getMethod("isTwsDevice")
                            var name = device.name
                            if (!TextUtils.isEmpty(name)) {
                                // Everything from the first '#' on is dropped, so "Ear#12" is
                                // compared as "Ear".
                                val indexOf = name.indexOf("#")
                                if (indexOf > -1 && indexOf < name.length) {
                                    name = name.substring(0, indexOf)
                                }
                            }
                            if (!(method.invoke(device) as Boolean) || name == null) {
                                continue
                            }
                            if (!name.startsWith("vivo")) {
                                continue
                            }
                        } catch (e: Exception) {
                            TwsLogUtils.logDebug("TwsDeviceUtil", "isTwsDevice error: method not found")
                            continue
                        }
                    }
                    val builder = StringBuilder("device:").append(device.name).append(", ")
                    val address = device.address
                    var maskedAddress = ""
                    // Only a masked form built from "**:**:" and the address is logged; an address
                    // shorter than four characters logs an empty string.
                    if (!TextUtils.isEmpty(address) && address.length >= 4) {
                        maskedAddress = StringUtils2.appendSuffix(4, StringBuilder("**:**:"), address)
                    }
                    LogHelper.appendAndLog(builder, maskedAddress, tag)
                    // One qualifying device is enough to set the flag, but the loop keeps going so
                    // that every match is logged.
                    isTwsConnected = true
                }
            }
            // Status 1 acts only when no earbud is connected: it posts DeviceMacEvent(1), cancels
            // the pending delayed job, and reports CONNECTED locally, on the bus and through the
            // broadcast with true.
            if (status == CONNECTED_STATE) {
                if (!isTwsConnected) {
                    val connectedEvent = DeviceMacEvent(1, macAddressString)
                    ProxyFactory.postEvent(connectedEvent)
                    connectJob?.cancel(null)
                    connectJob = null
                    onConnectionStateChanged(ConnectionState.CONNECTED)
                    ProxyFactory.postEvent(
                        ConnectionEvent(
                            BtLink(macAddressString, BtLinkProfile.selectTransport(emptyList())),
                            ConnectionState.CONNECTED
                        )
                    )
                    context.applicationContext.sendBroadcast(Intent(SERVICE_ACTION).apply {
                        setPackage("com.vivo.sps")
                        putExtra(DONGLE_CONNECT_STATE, true)
                    })
                }
            } else if (status == DISCONNECT_STATE) {
                // Status 0 replaces any pending job with one that posts DeviceMacEvent(0) after 10
                // seconds. A status 2, or a status 1 with no earbud, arriving sooner cancels it,
                // so a drop shorter than that posts no event 0.
                connectJob?.cancel(null)
                connectJob = scope.launch {
                    delay(10000L)
                    TwsLogUtils.logInfo(tag, "UsbConnectEarbudEvent 0")
                    ProxyFactory.postEvent(DeviceMacEvent(0, macAddressString))
                }
                // Unlike the delayed event, the DISCONNECTED ConnectionEvent and the false
                // broadcast go out at once, but only when no earbud is connected.
                if (!isTwsConnected) {
                    ProxyFactory.postEvent(
                        ConnectionEvent(
                            BtLink(macAddressString, BtLinkProfile.selectTransport(emptyList())),
                            ConnectionState.DISCONNECTED
                        )
                    )
                    context.applicationContext.sendBroadcast(Intent(SERVICE_ACTION).apply {
                        setPackage("com.vivo.sps")
                        putExtra(DONGLE_CONNECT_STATE, false)
                    })
                }
            } else if (status == RECONNECT_STATE) {
                // Status 2 always cancels the pending job and posts DeviceMacEvent(1) at once; the
                // ConnectionEvent and broadcast that follow report DISCONNECTED and false, again
                // only when no earbud is connected.
                connectJob?.cancel(null)
                connectJob = null
                val connectedEvent = DeviceMacEvent(1, macAddressString)
                ProxyFactory.postEvent(connectedEvent)
                if (!isTwsConnected) {
                    ProxyFactory.postEvent(
                        ConnectionEvent(
                            BtLink(macAddressString, BtLinkProfile.selectTransport(emptyList())),
                            ConnectionState.DISCONNECTED
                        )
                    )
                    context.applicationContext.sendBroadcast(Intent(SERVICE_ACTION).apply {
                        setPackage("com.vivo.sps")
                        putExtra(DONGLE_CONNECT_STATE, false)
                    })
                }
            }
        }
    }
}
