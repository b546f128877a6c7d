package app.connect

import app.bluetooth.profile.EarbudConnectionManager
import app.bluetooth5.ConnectError
import app.bluetooth5.ConnectionState
import app.device.DeviceManagerHolder

/**
 * The queued connect job of EarbudConnectionManager.connect: connects the earbuds protocol to the
 * device at the address. An unknown device or a refused connect puts the manager back to
 * DISCONNECTED; a connect already running or done leaves the state to that one.
 */
class ConnectRunnable(private val manager: EarbudConnectionManager, private val address: String?) : Runnable {

    override fun run() {
        val device = DeviceManagerHolder.MANAGER.getDevice(address)
        val error = device?.connect(manager.mContext.applicationContext, true) ?: ConnectError.DEVICE_NOT_FOUND
        if (error != ConnectError.IN_PROGRESS && error != ConnectError.ALREADY_CONNECTED) {
            manager.setConnectionState(ConnectionState.DISCONNECTED)
        }
    }
}
