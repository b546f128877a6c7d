package app.bluetooth.profile

import app.bluetooth5.ConnectionState
import app.device.DeviceManagerHolder

/**
 * The queued disconnect job of EarbudConnectionManager.disconnect: drops the earbuds protocol
 * link of the device at the address. A device the manager no longer knows is only marked
 * DISCONNECTED.
 */
class DisconnectCallback(private val manager: EarbudConnectionManager, private val address: String?) : Runnable {

    override fun run() {
        val device = DeviceManagerHolder.MANAGER.getDevice(address)
        if (device == null) {
            manager.setConnectionState(ConnectionState.DISCONNECTED)
            return
        }
        device.disconnect(0)
    }
}
