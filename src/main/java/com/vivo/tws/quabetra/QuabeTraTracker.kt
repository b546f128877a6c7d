/*
 * Keeps the latest dual-connection data for one Bluetooth device. On construction it subscribes to
 * settings pushes and fetches the data once. An update push for this device triggers a fresh
 * fetch, and a push about previously connected devices clears the data. Each fetch parses the JSON
 * reply into quabeTraData and keeps the old value when the reply is null or fails to parse.
 */
package com.vivo.tws.quabetra

import android.bluetooth.BluetoothDevice
import com.google.gson.Gson
import com.vivo.tws.bean.QuabeTraData
import com.vivo.tws.command.TwsVipcPacket
import com.vivo.vipc.databus.interfaces.AsyncCall
import com.vivo.vipc.databus.interfaces.Subscriber
import com.vivo.vipc.databus.request.Request
import com.vivo.vipc.databus.request.Response
import vipc.helper.VipcHelper2

class QuabeTraTracker(val bluetoothDevice: BluetoothDevice) {
    /**
     * Written from bus callbacks and read from outside, so Volatile makes each new value visible
     * across threads. It is null until the first fetch lands and again after a clear.
     */
    @Volatile
    var quabeTraData: QuabeTraData? = null

    val dataCall: AsyncCall = Request.obtain("com.vivo.tws.third.app", "settings_feature")
        .action(2)
        .body("")
        .asyncCall()

    init {
        dataCall.onSubscribe(object : Subscriber() {
            override fun onResponse(response: Response) {
                val packet = response.getParcelData(TwsVipcPacket::class.java) as TwsVipcPacket?
                if (packet == null) {
                    return
                }

                when (packet.command) {
                    "update_dual_connection_information" -> {
                        // Pushes name the device in param. A push for another address, a null
                        // param or a device without an address is ignored.
                        if (bluetoothDevice.address == null || !bluetoothDevice.address.contentEquals(
                                packet.param
                            )
                        ) {
                            return
                        }
                        VipcHelper2.requestAsync(
                            VipcHelper2.createRequest(
                                "settings_feature",
                                "get_dual_connection_devices",
                                bluetoothDevice.address,
                                ""
                            )
                        ) { quabeTraResponse: String? ->
                            if (quabeTraResponse == null) {
                                return@requestAsync
                            }
                            try {
                                val gson = Gson()
                                val data = gson.fromJson<QuabeTraData?>(
                                    quabeTraResponse,
                                    QuabeTraData::class.java
                                )
                                // The initial fetch and a push-triggered fetch can overlap, and
                                // whichever callback runs last sets the value.
                                quabeTraData = data
                            } catch (e: Exception) {
                            }
                        }
                    }

                    "previous_connected_stereo_devices_change" -> if (bluetoothDevice.address != null && bluetoothDevice.address.contentEquals(
                            packet.param
                        )
                    ) {
                        // Clears the cached data, which stays null until a later update push
                        // brings a new fetch.
                        quabeTraData = null
                    }
                }
            }
        })

        // Initial fetch at construction, sent once the subscription above is in place, and parsed
        // the same way as a push-triggered fetch.
        VipcHelper2.requestAsync(
            VipcHelper2.createRequest(
                "settings_feature",
                "get_dual_connection_devices",
                bluetoothDevice.address,
                ""
            )
        ) { quabeTraResponse: String? ->
            if (quabeTraResponse == null) {
                return@requestAsync
            }
            try {
                val gson = Gson()
                val data = gson.fromJson<QuabeTraData?>(
                    quabeTraResponse,
                    QuabeTraData::class.java
                )
                quabeTraData = data
            } catch (e: Exception) {
            }
        }
    }
}
