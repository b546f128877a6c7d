package app.dongle2

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import app.weldezo.ipc.DongleProxy
import app.weldezo.ipc.IUseDongle
import com.vivo.utils.DongleServiceHelper
import logutil.TwsLogUtils

/**
 * Publishes the dongle interface into helper and notifies its listeners. isBound goes up on each
 * connect and down on each disconnect.
 */
class DongleServiceConnection(val helper: DongleServiceHelper) : ServiceConnection {
    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        try {
            // Use the local interface when in the same process, otherwise wrap the binder in a proxy
            val proxy: IUseDongle? = if (service == null) {
                null
            } else {
                val local = service.queryLocalInterface("com.android.vivo.tws.weldezo.IUseDongle")
                if (local is IUseDongle) {
                    local
                } else {
                    val dongleProxy = DongleProxy()
                    dongleProxy.remote = service
                    dongleProxy
                }
            }
            // The interface is set before listeners run so onDongleServiceConnected can use it. A null service
            // still counts as a connect and notifies with a null interface.
            helper.mDongleService = proxy
            helper.isBound++
            val listeners = helper.mListenerList
            for (listener in listeners) {
                listener?.onDongleServiceConnected()
            }
            TwsLogUtils.logInfo("DongleServiceHelper", "onServiceConnected() called with: name = [$name], service = [$service]")
        } catch (ex: Exception) {
            // An exception from any listener is logged here, and the listeners after it are not
            // called.
            TwsLogUtils.logErrorWithThrowable("DongleServiceHelper", "onServiceConnected error", ex)
        }
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        // Listeners are not told about disconnection.
        helper.isBound--
        helper.mDongleService = null
        TwsLogUtils.logInfo("DongleServiceHelper", "onServiceDisconnected() called with: name = [$name]")
    }
}
