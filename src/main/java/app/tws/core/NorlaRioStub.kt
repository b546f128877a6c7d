/*
 * A binder endpoint under the INorlaRio descriptor that turns transaction code 1 into callbacks.
 * It reads a function name and a new value from the parcel, then invokes every lambda in the
 * client's secondary map whose key equals that name. Descriptor queries are answered directly and
 * any other code goes to Binder's default handling.
 */
package app.tws.core

import android.os.Binder
import android.os.IBinder
import android.os.IInterface
import android.os.Parcel
import app.bluetooth3.BleScanClient
import logutil.TwsLogUtils
import java.util.concurrent.ConcurrentHashMap

class NorlaRioStub(val callback: BleScanClient) : Binder(), IInterface {
    init {
        attachInterface(this, "com.android.bluetooth.vivo.INorlaRio")
    }

    override fun asBinder(): IBinder {
        return this
    }

    public override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
        if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
            // Call transactions must start with the matching interface token, or enforceInterface
            // throws SecurityException.
            data.enforceInterface("com.android.bluetooth.vivo.INorlaRio")
        }
        if (code == IBinder.INTERFACE_TRANSACTION) {
            reply?.writeString("com.android.bluetooth.vivo.INorlaRio")
            return true
        }
        if (code != 1) {
            return super.onTransact(code, data, reply, flags)
        }
        // The two strings are read in this order: the function name first, then its value.
        val secondary: String? = data.readString()
        val newValue: String? = data.readString()
        TwsLogUtils.logInfo(
            TAG,
            "onFunctionChanged, function=$secondary, newValue=$newValue"
        )
        for (entry in (callback.secondary as ConcurrentHashMap<String, (String) -> Unit>).entries) {
            val key = entry.key
            val value = entry.value
            if (key == secondary) {
                try {
                    // A null value reaches callbacks as an empty string, and one callback throwing
                    // is logged without stopping the rest of the loop.
                    value.invoke(newValue ?: "")
                } catch (e: Exception) {
                    TwsLogUtils.logErrorWithThrowable(
                        TAG,
                        "registerNorlaRio, invoke fun:$key error",
                        e
                    )
                }
            }
        }
        // The empty success header is written even when no key matched; nothing is written when
        // reply is null.
        reply?.writeNoException()
        return true
    }

    companion object {
        private const val TAG = "BluetoothCallbackService"
    }
}
