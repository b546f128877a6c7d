package app.upgrade5

import android.app.Notification
import android.content.Context

/**
 * The process's app-upgrade notifier: the notification builder and manager it posts with, and the
 * id of the upgrade notification last posted (-1 for none), so only one stays visible.
 */
class UpgradeNotifier private constructor(appContext: Context) {
    @JvmField
    val context: Context = appContext

    @JvmField
    val notificationManager: Any? = appContext.getSystemService(Context.NOTIFICATION_SERVICE)

    @JvmField
    val builder: Any = Notification.Builder(appContext, "com.android.vivo.tws.upgrade.common")

    @JvmField
    var notificationId = -1

    companion object {
        @Volatile
        private var instance: UpgradeNotifier? = null

        @JvmStatic
        fun getInstance(context: Context): UpgradeNotifier =
            instance ?: synchronized(this) {
                instance ?: UpgradeNotifier(context.applicationContext).also { instance = it }
            }
    }
}
