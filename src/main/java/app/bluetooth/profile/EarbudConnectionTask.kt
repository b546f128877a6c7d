package app.bluetooth.profile

/**
 * Work posted to the connection manager's work handler. Kind 0 starts the earbuds link again
 * (initGaiaConnect) after the earbud config changed: a bonded earbud whose profile is connected
 * gets its link, else a USB dongle is tried.
 */
class EarbudConnectionTask(val manager: EarbudConnectionManager, val kind: Int) : Runnable {
    override fun run() {
        if (kind == 0) {
            manager.connectBondedDevice(null)
        }
    }
}
