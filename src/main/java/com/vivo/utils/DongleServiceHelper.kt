/*
 * Keeps one shared helper that binds two services in the app's own package and holds their binder
 * interfaces in mTwsService and mDongleService. bind() requests both services, unbind() releases
 * both and clears the binders and isBound, and showPairDialog forwards a status string to the
 * dongle binder only while isServiceBound() holds. Neither binder field is given a non-null value
 * here; both fields are public, and both connection objects receive this helper. The listener list
 * is a CopyOnWriteArrayList, so an add or remove does not disturb an iteration already in
 * progress.
 */
package com.vivo.utils

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.RemoteException
import service.connection.ServiceConnectionDispatcher
import app.dongle2.DongleServiceConnection
import app.weldezo.ipc.IUseDongle
import app.weldezo.ipc.IWeldeZo
import java.util.concurrent.CopyOnWriteArrayList
import logutil.TwsLogUtils
import servicelistener.DongleServiceListener

class DongleServiceHelper private constructor(context: Context) {
    
    /**
     * Holds the application context, so the singleton keeps no reference to whatever context was
     * passed to getInstance; bind() and both unbind methods go through it.
     */
    private val context: Context = context.applicationContext
    private val mDongleConn = DongleServiceConnection(this)
    var mTwsService: IWeldeZo? = null
    var mDongleService: IUseDongle? = null
    private val mTwsConn: ServiceConnection = ServiceConnectionDispatcher(5, this)
    /**
     * These two flags are set only when bindService returned true. The unbind methods use them to
     * release a connection that was requested but whose binder has not arrived yet.
     */
    private var mDongleBindRequested: Boolean = false
    private var mTwsBindRequested: Boolean = false
    var mListenerList: CopyOnWriteArrayList<DongleServiceListener> = CopyOnWriteArrayList<DongleServiceListener>()
    /**
     * isServiceBound() treats exactly 2 as bound. Each unbindTws/unbindDongle decrements it once
     * if its binder was connected, and unbind() resets it to 0.
     */
    var isBound: Int = 0

    fun addServiceListener(listener: DongleServiceListener) {
        // The contains check keeps the same listener from being registered twice.
        if (!mListenerList.contains(listener)) {
            mListenerList.add(listener)
        }
    }

    /**
     * Requests the Tws service before the dongle. Each bind method returns early only when its
     * binder is already set, so a request still pending is sent again. Only the dongle result is
     * logged.
     */
    fun bind() {
        if (!isServiceBound()) {
            try {
                bindTws(context)
                val dongleBound: Boolean = bindDongle(context)
                TwsLogUtils.logInfo(TAG, "bind $dongleBound : $dongleBound")
            } catch (e: Exception) {
                TwsLogUtils.logErrorWithThrowable(TAG, "Bind service error", e)
                // Any exception from either bind resets the counter, so isServiceBound() reports
                // unbound afterwards.
                isBound = 0
            }
        } else {
            TwsLogUtils.logInfo(TAG, "Service already bound")
        }
    }

    /**
     * Returns true without binding when the dongle binder is already present. A null context gives
     * false, and an exception from building the intent or from bindService is logged and also
     * gives false.
     */
    fun bindDongle(context: Context?): Boolean {
        if (mDongleService != null) {
            return true
        }
        if (context != null) {
            try {
                val intent = Intent()
                intent.component = ComponentName(
                    context.packageName,
                    "com.android.vivo.tws.caltavo.service.DongleDeviceViewService"
                )
                val bound = context.bindService(intent, mDongleConn, 1)
                // Only a successful request is recorded; after a false result there is nothing to
                // unbind.
                if (bound) mDongleBindRequested = true
                return bound
            } catch (e: Exception) {
                TwsLogUtils.logDebugWithThrowable(TAG, "bind dongle failed, ${context.packageName}", e)
                return false
            }
        }
        return false
    }

    /**
     * Same pattern as bindDongle, for the adapter service through mTwsConn.
     */
    fun bindTws(context: Context?): Boolean {
        if (mTwsService != null) {
            TwsLogUtils.logInfo(TAG, "mTwsService != null")
            return true
        }
        if (context != null) {
            try {
                val intent = Intent()
                intent.component = ComponentName(
                    context.packageName,
                    "com.android.vivo.tws.weldezo.service.VivoAdapterService"
                )
                TwsLogUtils.logInfo(TAG, "bindTws, ctx bindService")
                val bound = context.bindService(intent, mTwsConn, 1)
                if (bound) mTwsBindRequested = true
                return bound
            } catch (e: Exception) {
                TwsLogUtils.logDebugWithThrowable(TAG, "bind tws failed, ${context.packageName}", e)
                return false
            }
        }
        return false
    }

    fun isServiceBound(): Boolean {
        return isBound == 2
    }

    fun removeServiceListener(listener: DongleServiceListener) {
        mListenerList.remove(listener)
    }

    @Throws(RemoteException::class)
    fun showPairDialog(earbudStatus: String) {
        // Reads the field once, so the null check and the remote call use the same binder even if
        // unbind clears the field in between. When not bound, the method only logs; a
        // RemoteException from useDongle goes to the caller.
        val dongleService = mDongleService
        if (isServiceBound() && dongleService != null) {
            dongleService.useDongle(earbudStatus)
        } else {
            TwsLogUtils.logWarning(
                TAG,
                "Service not bound, cannot show dialog ${isServiceBound()} : $mDongleService"
            )
        }
    }

    /**
     * Releases Tws before the dongle. The finally block zeroes isBound and clears both binders
     * whatever the unbind methods did, so the state is reset even if one of them throws.
     */
    fun unbind() {
        TwsLogUtils.logInfo(TAG, "unbind")
        try {
            unbindTws()
            unbindDongle()
        } catch (e: Exception) {
            TwsLogUtils.logErrorWithThrowable(TAG, "Unbind service error", e)
        } finally {
            isBound = 0
            mDongleService = null
            mTwsService = null
        }
    }

    fun unbindDongle() {
        // Skipped when neither connected nor pending, because unbindService throws for a
        // connection that is not bound.
        if (mDongleService == null && !mDongleBindRequested) {
            return
        }
        try {
            context.unbindService(mDongleConn)
        } catch (e: Exception) {
            TwsLogUtils.logErrorWithThrowable(TAG, "unbindDongle service error", e)
        } finally {
            // Decrements only when the binder had actually arrived, so an unconnected pending
            // request does not lower the count. For example, with isBound at 2, unbinding a
            // connected dongle leaves 1, and isServiceBound() becomes false.
            if (mDongleService != null) isBound--
            mDongleService = null
            mDongleBindRequested = false
        }
    }

    fun unbindTws() {
        // Same guard as unbindDongle: with no binder and no pending request, calling unbindService
        // would throw.
        if (mTwsService == null && !mTwsBindRequested) {
            return
        }
        try {
            context.unbindService(mTwsConn)
        } catch (e: Exception) {
            TwsLogUtils.logErrorWithThrowable(TAG, "unbindTws service error", e)
        } finally {
            if (mTwsService != null) isBound--
            mTwsService = null
            mTwsBindRequested = false
        }
    }

    companion object {
        private val TAG: String = "DongleServiceHelper"

        // 单例实例
        @JvmField
        @Volatile
        var INSTANCE: DongleServiceHelper? = null

        /**
         * Uses double-checked locking. The volatile read outside the lock skips synchronization
         * once the instance exists, and the second read inside the lock stops two threads that
         * both saw null from creating two helpers. Only the context from the first call is ever
         * used.
         */
        fun getInstance(context: Context): DongleServiceHelper {
            var instance = INSTANCE
            if (instance == null) {
                synchronized(this) {
                    instance = INSTANCE
                    if (instance == null) {
                        instance = DongleServiceHelper(context)
                        INSTANCE = instance
                    }
                }
            }
            return instance!!
        }
    }
}
