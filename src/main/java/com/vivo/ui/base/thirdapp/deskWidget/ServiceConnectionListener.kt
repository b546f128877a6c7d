/*
 * When the service connects, registers an EarbudEventHandler through ServiceBridge.getInternalInfo
 * under a token built from a URI authority. A null result redraws only the first visible bonded
 * device, if there is one. Any other result triggers a full widget refresh.
 */
package com.vivo.ui.base.thirdapp.deskWidget

import android.net.Uri
import com.vivo.ui.base.thirdapp.util.AppWidgetUtils
import logutil.TwsLogUtils
import tws.notifier.ServiceBridge
import tws.notifier.TwsConnectionListener

class ServiceConnectionListener : TwsConnectionListener {
    override fun onServiceConnected() {
        TwsLogUtils.logDebug(DeskWidgetManager.TAG, "isBindInternalService")
        val token = Uri.Builder().authority("RegisterCommonCallback").build()
        ServiceBridge.getInternalInfo(token.toString(), EarbudEventHandler()) ?: run {
            AppWidgetUtils.getVisibleBondedDevices().takeIf { it.isNotEmpty() }?.first()?.let { device ->
                RemoteViewsExt.updateDevice(device.address)
            }
            // This return skips the full refresh below, so on the null path no widget is redrawn
            // when no bonded device is visible.
            return
        }
        AppWidgetUtils.refreshRemoteViews()
    }
}
