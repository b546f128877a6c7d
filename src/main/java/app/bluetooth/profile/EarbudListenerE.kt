package app.bluetooth.profile

import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import app.peldaza.IvorManagerHelper
import com.android.vivo.tws.caltavo.utils.CaltaVoBroadcastReceiver

/**
 * Call state listener. Kind 0 belongs to the connection manager, registered by EarbudRunnableA
 * kind 2, and keeps the last call state; ringing and off-hook count as in a call. Kind 1 belongs
 * to a CaltaVoBroadcastReceiver and tells the receiver's source (an IvorManagerHelper) whether a
 * call is going on.
 */
class EarbudListenerE(val kind: Int, val owner: Any) : PhoneStateListener() {
    @JvmField
    @Volatile
    var callState = TelephonyManager.CALL_STATE_IDLE

    override fun onCallStateChanged(state: Int, phoneNumber: String?) {
        callState = state
        if (kind == 1) {
            val helper = (owner as CaltaVoBroadcastReceiver).source as IvorManagerHelper
            helper.handlePhoneState(state != TelephonyManager.CALL_STATE_IDLE)
        }
    }
}
