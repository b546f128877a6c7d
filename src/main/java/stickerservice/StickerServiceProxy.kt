package stickerservice

import aidl.StickerServiceBinderProxy
import android.os.Bundle
import android.os.IBinder
import android.os.RemoteException
import logutil.TwsLogUtils

/** The connected sticker service: its binder and the proxy that calls it. */
class StickerServiceProxy(val binder: IBinder) {
    val service = StickerServiceBinderProxy(binder)

    /** The service's answer to a numbered command, or null when the call fails. */
    fun callMethod(packageName: String, command: Int, params: String, extras: Bundle?): String? {
        return try {
            service.callMethod(packageName, command, params, extras)
        } catch (e: RemoteException) {
            TwsLogUtils.logException("StickerServiceProxy", "callMethod $command failed", e)
            null
        }
    }
}
