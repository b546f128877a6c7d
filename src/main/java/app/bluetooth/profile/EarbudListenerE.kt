package app.bluetooth.profile

import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager

/**
 * Call state listener of the connection manager (kind 0), registered by EarbudRunnableA kind 2.
 * Keeps the last call state; ringing and off-hook count as in a call.
 */
class EarbudListenerE(val kind: Int, val manager: EarbudConnectionManager) : PhoneStateListener() {
    @JvmField
    @Volatile
    var callState = TelephonyManager.CALL_STATE_IDLE

    override fun onCallStateChanged(state: Int, phoneNumber: String?) {
        callState = state
    }
}
