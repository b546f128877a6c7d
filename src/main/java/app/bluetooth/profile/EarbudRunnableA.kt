package app.bluetooth.profile

import android.telephony.PhoneStateListener
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Work the connection manager posts. Kind 1 ends an RFCOMM reconnect (reconnectRfcomm sets the
 * flag and posts this 2000 ms later, before the reconnect itself); kind 2 starts listening for
 * call state changes, kind 3 stops it.
 */
class EarbudRunnableA(val manager: EarbudConnectionManager, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            1 -> (manager.connectionStateHolder.isReconnectingRfcomm as AtomicBoolean).set(false)
            3 -> manager.mTelephonyManager?.listen(manager.mPhoneStateListener, PhoneStateListener.LISTEN_NONE)
            else -> manager.mTelephonyManager?.listen(manager.mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE)
        }
    }
}
