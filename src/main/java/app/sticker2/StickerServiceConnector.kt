package app.sticker2

import aidl.StickerServiceBinderProxy
import android.app.Application
import android.content.Context
import android.content.Intent
import service.connection.ServiceConnectionDispatcher
import app.customtheme.ServiceConnectionListener
import logutil.TwsLogUtils
import stickerservice.StickerServiceProxy

class StickerServiceConnector(val application: Application) {

    val dispatcher = StickerBundleParser()
    val stub = StickerCallbackStub()
    /**
     * Volatile so that writes from the connection callbacks are visible to readers on other
     * threads.
     */
    @Volatile var proxy: StickerServiceProxy? = null
    val packageName: String = application.packageName
    val listeners = ArrayList<ServiceConnectionListener>()

    @Volatile var connected = false

    /**
     * Reason 1 selects the branch that casts receiver to this class.
     */
    val connection = ServiceConnectionDispatcher(1, this)

    init {
        // With this, queryLocalInterface on the stub returns the stub itself for that descriptor.
        stub.attachInterface(stub, "com.evmerel.theme.bizsticker.service.IStickerCallback")
        stub.dispatcher = dispatcher
    }

    /**
     * Logs one line per listener, so nothing is logged when the list is empty.
     */
    fun notifyConnectionState(state: Boolean) {
        for (listener in listeners) {
           if(state){
               TwsLogUtils.logDebug("StickerCreateCustomThemeViewModel","onServiceConnected")
           } else {
               TwsLogUtils.logDebug("StickerCreateCustomThemeViewModel","onServiceDisconnected")
           }
        }
    }

    /**
     * Binds the phone's theme app's sticker service (another program), named by its interface;
     * the connection's callbacks take the service's binder.
     */
    fun bindService() {
        val intent = Intent(StickerServiceBinderProxy.DESCRIPTOR)
        intent.setPackage("com.evmerel.theme")
        application.bindService(intent, connection, Context.BIND_AUTO_CREATE)
    }

    /**
     * Drops the binding to the sticker service. Unbinding a connection that is not bound throws,
     * so that case is only logged.
     */
    fun unbindService() {
        try {
            application.unbindService(connection)
        } catch (e: IllegalArgumentException) {
            TwsLogUtils.logError("StickerServiceConnector", "unbindService: not bound")
        }
        proxy = null
        connected = false
    }

}
