/*
 * Turns two Bluetooth broadcasts into a DISCONNECTED state on the connection manager: the adapter
 * reaching STATE_OFF, and an ACL drop of the device the manager holds as connected. Other actions
 * and adapter states leave the state as it is.
 */
package app.bluetooth.profile

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.bluetooth5.ConnectionState

/**
 * Bluetooth broadcasts for the connection manager: Bluetooth turning off, or the ACL link of the
 * connected earbud dropping, ends the connection (DISCONNECTED).
 */
class EarbudReceiverC(val manager: EarbudConnectionManager) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        when (intent?.action) {
            BluetoothAdapter.ACTION_STATE_CHANGED -> {
                if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR) == BluetoothAdapter.STATE_OFF) {
                    manager.setConnectionState(ConnectionState.DISCONNECTED)
                }
            }
            BluetoothDevice.ACTION_ACL_DISCONNECTED -> {
                val device: BluetoothDevice? = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE)
                val connected = manager.mConnectedDevice
                // Devices are matched by address, so a drop of any other device, or one that
                // arrives while no device is connected, changes nothing.
                if (device != null && connected != null && device.address == connected.address) {
                    manager.setConnectionState(ConnectionState.DISCONNECTED)
                }
            }
        }
    }
}
