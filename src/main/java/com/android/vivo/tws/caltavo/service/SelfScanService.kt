/*
 * Bound service that returns the same binder instance to every client that binds.
 */
package com.android.vivo.tws.caltavo.service

import android.app.Service
import android.content.Intent
import android.os.IBinder

class SelfScanService : Service() {
    private val binder = ServiceBinder()

    override fun onBind(intent: Intent): IBinder? {
        return binder
    }

}
