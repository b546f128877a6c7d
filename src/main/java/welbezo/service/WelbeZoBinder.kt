/*
 * A Binder stub for the remote service interface. It answers descriptor queries and enforces the
 * interface token on call transactions. It unpacks the single invoke transaction into a method,
 * params, an optional Bundle and a callback, then hands them to the skill provider service. The
 * reply carries the object returned by getSkillProvider.
 */
package welbezo.service

import android.os.Binder
import android.os.Bundle
import android.os.IBinder
import android.os.Parcel
import android.os.RemoteException
import com.vivo.intentionkit.skill.AbsSkillProviderService
import welbezo.aidl.WelbeZoCallback
import welbezo.aidl.WelbeZoCallbackProxy
import welbezo.aidl.WelbeZoRequest
import welbezo.aidl.RemoteService

class WelbeZoBinder(private val service: AbsSkillProviderService) : Binder(), RemoteService {

    init {
        // Registering this object under the descriptor lets a same-process queryLocalInterface
        // call return it directly, skipping parceling.
        attachInterface(this, INTERFACE_NAME)
    }

    override fun invokeRemote(
        method: String?,
        params: String?,
        additionalParams: Bundle?,
        callback: WelbeZoCallback?
    ): WelbeZoRequest? {
        service.invokeSkill(method, params, callback)
        return service.getSkillProvider()
    }

    override fun asBinder(): IBinder = this

    @Throws(RemoteException::class)
    override fun onTransact(
        code: Int,
        data: Parcel,
        reply: Parcel?,
        flags: Int
    ): Boolean {
        when(code) {
            IBinder.INTERFACE_TRANSACTION -> {
                // Replies with the descriptor. The `!!` requires a non-null reply parcel.
                reply!!.writeString(INTERFACE_NAME)
                return true
            }
        }


        // The token is checked only for codes in the call range. enforceInterface throws a
        // SecurityException when the caller wrote a different descriptor.
        if (code in IBinder.FIRST_CALL_TRANSACTION..IBinder.LAST_CALL_TRANSACTION) {
            data.enforceInterface(INTERFACE_NAME)
        }

        when (code) {
            TRANSACTION_invoke -> {
                // The reads must follow the caller's write order: method, params, a Bundle
                // presence flag with its Bundle, then the callback binder.
                val method = data.readString()

                val params = data.readString()

                // A non-zero int means a Bundle follows in the parcel, and zero means null.
                val arg2: Bundle? = if (0L != data.readInt().toLong()) {
                    Bundle.CREATOR.createFromParcel(data)
                } else {
                    null
                }

                val arg3: WelbeZoCallback?


                val iBinder = data.readStrongBinder()
                arg3 = if (iBinder == null) {
                    null
                } else {
                    // A callback from the same process is used as is. A remote callback is wrapped
                    // in a proxy that holds its binder.
                    val localInterface = iBinder.queryLocalInterface("com.vivo.ai.gptlinksdk.IWelbeZoCallback")
                    if (localInterface != null && localInterface is WelbeZoCallback) {
                        localInterface
                    } else {
                        val iptCallback = WelbeZoCallbackProxy()
                        iptCallback.remote = iBinder
                        iptCallback
                    }
                }

                val result = invokeRemote(method, params, arg2, arg3)
                // The no-exception marker must precede the result so the caller's exception check
                // passes. A null result is written as a null binder.
                reply!!.writeNoException()
                reply.writeStrongInterface(result)
                return true
            }
            else -> {}
        }

        // Codes other than invoke fall through to Binder's default handling.
        return super.onTransact(code, data, reply, flags)
    }

    companion object {
        const val version = 0

        private const val INTERFACE_NAME = "com.vivo.ai.gptlinksdk.IWelbeZoService"

        private const val TRANSACTION_invoke = 1
    }
}
