package app.bluetooth.profile

import android.bluetooth.BluetoothProfile

/**
 * Profile proxy listener of the connection manager. When the headset or A2DP proxy comes up, a
 * bonded earbud whose profile is already connected gets its earbuds link too (kind 0).
 */
class EarbudListenerD(val kind: Int, val manager: EarbudConnectionManager) : BluetoothProfile.ServiceListener {
    override fun onServiceConnected(profile: Int, proxy: BluetoothProfile?) {
        if (kind == 0 && (profile == BluetoothProfile.HEADSET || profile == BluetoothProfile.A2DP)) {
            manager.connectBondedDevice(null)
        }
    }

    override fun onServiceDisconnected(profile: Int) {
    }
}
