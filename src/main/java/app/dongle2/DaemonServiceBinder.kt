/*
 * Keeps one connection to a service bound through the application context. bindService creates a
 * ServiceDaemonConnection once and reuses it, and unbindService releases it and resets both fields
 * so the next bind starts over. Both calls catch and log exceptions instead of throwing.
 */
package app.dongle2

import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IInterface
import appcontext.AppContextHolder
import logutil.TwsLogUtils
import welbezo.aidl.DeathHandler

/**
 * A non-null binder means connected. Bind decides what to do from it; unbind from the connection.
 */
class DaemonServiceBinder(val owner: () -> Any?) {
    var binder: IInterface? = null
    var connection: ServiceDaemonConnection? = null
    val handler: DeathHandler = DeathHandler(2, this)

    /**
     * Returns true without binding again while a binder is held, and the asInterface return value
     * is discarded. Flag 1 is Context.BIND_AUTO_CREATE. False comes either from the system
     * refusing the bind or from a caught exception.
     */
    fun bindService(intent: Intent, factory: ServiceBinderFactory): Boolean {
        if (binder != null) {
            TwsLogUtils.logInfo("VivoServiceDaemon", "bindService already connected")
            factory.asInterface(binder?.asBinder())
            return true
        }
        if (connection == null) {
            connection = ServiceDaemonConnection(this, factory)
        }
        try {
            val context: Context = AppContextHolder.context.applicationContext
            val conn: ServiceConnection = connection!!
            return context.bindService(intent, conn, 1)
        } catch (e: Exception) {
            TwsLogUtils.logErrorWithThrowable("VivoServiceDaemon", "bindService, e: ", e)
            return false
        }
    }

    fun unbindService() {
        if (connection == null) {
            TwsLogUtils.logWarning("VivoServiceDaemon", "unbindService not connected")
            return
        }
        try {
            val context: Context = AppContextHolder.context.applicationContext
            val conn: ServiceConnection = connection!!
            context.unbindService(conn)
        } catch (e: Exception) {
            TwsLogUtils.logErrorWithThrowable("VivoServiceDaemon", "unbindService, e: ", e)
        }
        // Both fields are cleared even when unbindService threw, so a later bindService builds a
        // new connection.
        binder = null
        connection = null
    }
}
