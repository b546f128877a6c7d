package service.connection

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import logutil.TwsLogUtils

/**
 * Connection to the adapter service. type names the binder: 0 the application, 1 the upgrade
 * screen. The binding itself keeps the service running; the callbacks only log.
 */
class ActivityHelper(val type: Int) : ServiceConnection {

    /** True between onServiceConnected and onServiceDisconnected. */
    var connected = false

    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        connected = true
        TwsLogUtils.logInfo(tag(), "onServiceConnected: $name")
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        connected = false
        TwsLogUtils.logInfo(tag(), "onServiceDisconnected: $name")
    }

    private fun tag(): String = if (type == 1) "UpgradeActivity" else "TwsApplication"
}
