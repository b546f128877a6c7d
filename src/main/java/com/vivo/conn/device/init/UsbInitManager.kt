package com.vivo.conn.device.init

import logutil.TwsLogUtils
import packetbus.NeutrinoBus
import java.util.LinkedHashMap

object UsbInitManager {

    /**
     * Keyed by MAC; iteration keeps insertion order.
     */
    val sessions = LinkedHashMap<String, UsbDongleInitializer>()

    fun release(
        mac: String
    ) {
        // An unknown MAC only logs. Otherwise the pending delayed event is cancelled, the shared
        // status is reset and the session leaves the bus.
        val removed = sessions.remove(mac)
        TwsLogUtils.logInfo("UsbInitManager", "usbInit, release:$removed")
        removed?.let {
            it.connectJob?.cancel(null)
            it.connectJob = null
            UsbDongleInitializer.status = -1
            NeutrinoBus.unregister(it)
        }
    }
}
