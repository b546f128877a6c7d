package service.connection

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import app.weldezo.ipc.WeldeZoStub
import logutil.TwsLogUtils
import tws.notifier.ServiceBridge

/**
 * Connection to the adapter service. type names the binder: 0 the application, 1 the upgrade
 * screen, 2 and 3 ServiceBridge's internal and third service. The binding itself keeps the service
 * running; for 2 and 3 the bridge keeps the service and hands it its notifier, and the internal
 * one tells the bridge's listeners.
 */
class ActivityHelper(val type: Int) : ServiceConnection {

    /** True between onServiceConnected and onServiceDisconnected. */
    var connected = false

    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        connected = true
        TwsLogUtils.logInfo(tag(), "onServiceConnected: $name")
        try {
            if (type == 2) {
                ServiceBridge.mInternalService = WeldeZoStub.asInterface(service)
                ServiceBridge.mInternalService?.setNotifier(ServiceBridge.mInternalBinder)
                ServiceBridge.listeners?.forEach { it.onServiceConnected() }
            } else if (type == 3) {
                ServiceBridge.mThirdService = WeldeZoStub.asInterface(service)
                ServiceBridge.mThirdService?.setNotifier(ServiceBridge.thirdBinder)
            }
        } catch (e: Exception) {
            TwsLogUtils.logError(tag(), "onServiceConnected: ", e)
        }
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        connected = false
        TwsLogUtils.logInfo(tag(), "onServiceDisconnected: $name")
        if (type == 2) {
            ServiceBridge.mInternalService = null
        } else if (type == 3) {
            ServiceBridge.mThirdService = null
        }
    }

    private fun tag(): String = if (type == 1) "UpgradeActivity" else "TwsApplication"
}
