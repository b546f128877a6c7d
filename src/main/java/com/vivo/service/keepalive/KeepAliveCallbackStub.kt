/*
 * Receives calls from the remote keep-alive service over Binder and sends them back into
 * KeepAliveManager. It is registered with the service through registerKeepAlive. An expiring
 * notice is handled on KeepAliveManager.scope, so the binder thread returns at once. A quota
 * notice is only logged.
 */
package com.vivo.service.keepalive

import android.os.Binder
import android.os.IBinder
import android.os.Parcel
import ipc.keepalive.IKeepAliveCallback
import kotlinx.coroutines.launch
import logutil.TwsLogUtils

class KeepAliveCallbackStub : Binder(), IKeepAliveCallback {

    override fun asBinder(): IBinder = this

    override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
        // Codes 1..16777215 match FIRST_CALL_TRANSACTION..LAST_CALL_TRANSACTION. Only these user
        // calls are checked for the interface token. INTERFACE_TRANSACTION and other system codes
        // skip the check.
        if (code in 1..16777215) {
            data.enforceInterface("com.vivo.pem.IKeepAliveCallback")
        }
        return when (code) {
            IBinder.INTERFACE_TRANSACTION -> {
                reply?.writeString("com.vivo.pem.IKeepAliveCallback")
                true
            }

            TRANSACTION_onKeepAliveExpiring -> {
                // The fields must be read in the order the sender wrote them: string, then long. A
                // null string throws here, and the exception reaches the caller.
                val targetPkg: String = data.readString()!!
                val remainingTimeMs: Long = data.readLong()

                // The reply below is written before this coroutine runs, so the caller never
                // learns whether re-applying succeeded.
                KeepAliveManager.scope.launch {
                    TwsLogUtils.logDebug("KeepAliveManage", "onKeepAliveExpiring: targetPkg=$targetPkg, remaining=${remainingTimeMs}ms")
                    KeepAliveManager.handleKeepAliveExpiring(remainingTimeMs, targetPkg)
                }

                reply?.writeNoException()
                true
            }

            TRANSACTION_onQuotaExceeded -> {
                val callerPkg: String = data.readString()!!
                val reason: String = data.readString()!!
                val errorCode: Int = data.readInt()

                TwsLogUtils.logWarning("KeepAliveManage", "onQuotaExceeded: callerPkg=$callerPkg, reason=$reason, errorCode=$errorCode")
                reply?.writeNoException()
                true
            }

            else -> super.onTransact(code, data, reply, flags)
        }
    }

    private companion object {
        /**
         * These codes must match the method order the sending service uses.
         */
        const val TRANSACTION_onKeepAliveExpiring = IBinder.FIRST_CALL_TRANSACTION          // 1 -> onKeepAliveExpiring
        const val TRANSACTION_onQuotaExceeded = IBinder.FIRST_CALL_TRANSACTION + 1  // 2 -> onQuotaExceeded
    }
}
