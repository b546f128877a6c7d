/*
 * Keeps one dongle initializer per MAC. release removes a session, cancels its pending delayed
 * job, resets the shared status to -1 for all sessions and unregisters the session from the event
 * bus; for an unknown MAC it only logs null.
 */
package com.vivo.conn.device.init

import logutil.TwsLogUtils
import android.content.Context
import databus.BusDefaults
import java.util.LinkedHashMap

object UsbInitManager {

    val sessions = LinkedHashMap<String, UsbDongleInitializer>()

    /**
     * One initializer per MAC; a known MAC gets its existing session back.
     */
    fun getOrCreate(context: Context, mac: String): UsbDongleInitializer {
        return sessions.getOrPut(mac) { UsbDongleInitializer(context, mac) }
    }

    fun release(
        mac: String
    ) {
        val removed = sessions.remove(mac)
        TwsLogUtils.logInfo("UsbInitManager", "usbInit, release:$removed")
        removed?.let {
            it.connectJob?.cancel(null)
            it.connectJob = null
            UsbDongleInitializer.status = -1
            BusDefaults.DEFAULT_POSTER.unregister(it)
        }
    }
}
