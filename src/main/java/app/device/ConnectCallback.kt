/*
 * Receives the connection states that UsbCoroutineManager.connect reports for a DongleDevice and
 * acts on its kind. Kind 0 records the state on the device; when the device holds an initializer,
 * it makes sure that initializer is on the default bus and then sends a V1V2Packet. Every other
 * kind only logs the state.
 */
package app.device

import link.ConnectionState
import databus.BusDefaults
import callbacks.MapCallback
import app.packet.V1V2Packet
import logutil.TwsLogUtils

class ConnectCallback(private val device: DongleDevice, private val kind: Int) :
    MapCallback<ConnectionState, Unit> {
    override fun invoke(state: ConnectionState) {
        when (this.kind) {
            0 -> {
                // Written under the device's monitor, the same lock getState takes.
                synchronized(this.device) {
                    this.device.state = state
                }
                val usbInit = this.device.usbInit
                // Skipped when the device has no initializer, for example after disconnect(1) has
                // cleared it.
                if (usbInit != null) {
                    val loggingEventBus = BusDefaults.DEFAULT_POSTER
                    if (!loggingEventBus.isRegistered(usbInit)) {
                        loggingEventBus.register(usbInit)
                    }
                    android.support.v4.media.session.EarbudHelpers.W(V1V2Packet(769, null), null)
                    TwsLogUtils.logInfo(usbInit.tag, "getDongleInfo")
                }
            }

            else -> {
                TwsLogUtils.logInfo("DongleDeviceImpl", "connect result: $state")
            }
        }
    }
}
