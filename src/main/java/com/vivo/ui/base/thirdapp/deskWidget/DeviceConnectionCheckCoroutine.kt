/*
 * Checks the visible bonded devices twice, one second apart, and refreshes the widget only if
 * every device reads DISCONNECTED on both checks. If any device is in another state on the first
 * check, it returns without waiting.
 */
package com.vivo.ui.base.thirdapp.deskWidget

import app.bluetooth4.BluetoothConnectionManager
import app.bluetooth4.ConnectionState
import com.vivo.ui.base.thirdapp.util.AppWidgetUtils
import kotlinx.coroutines.delay

object DeviceConnectionCheckCoroutine {
    suspend fun execute() {
        if (AppWidgetUtils.getVisibleBondedDevices().firstOrNull {
                BluetoothConnectionManager.instance.getConnectionState(it) != ConnectionState.DISCONNECTED
            } != null) {
            return
        }
        delay(1000)
        if (AppWidgetUtils.getVisibleBondedDevices().firstOrNull {
                BluetoothConnectionManager.instance.getConnectionState(it) != ConnectionState.DISCONNECTED
            } == null) {
            AppWidgetUtils.refreshRemoteViews()
        }
    }
}
