package report

import android.bluetooth.BluetoothDevice
import callback.MapCallback
import quickstart2.TwsQuickStartViewModel

/**
 * Reports an analytics event together with the earbud information of the device: the information
 * is asked for first, params are added to it, and the whole map is reported. With no device only
 * params are reported.
 */
fun reportDeviceEarInfo(device: BluetoothDevice?, eventId: String, params: Map<String, String>) {
    TwsQuickStartViewModel.queryEarbudInformation(device, object : MapCallback<Any?, Any?> {
        override fun invoke(p1: Any?): Any? {
            val map = HashMap<String, Any?>()
            (p1 as Map<*, *>?)?.forEach { (key, value) -> map[key.toString()] = value }
            map.putAll(params)
            EventReporter.reportEvent(eventId, map)
            return Unit
        }
    })
}
