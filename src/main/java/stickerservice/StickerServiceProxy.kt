package stickerservice

import aidl.StickerServiceBinderProxy
import android.os.IBinder

/** The connected sticker service: its binder and the proxy that calls it. */
class StickerServiceProxy(val binder: IBinder) {
    val service = StickerServiceBinderProxy(binder)
}
