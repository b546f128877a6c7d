/*
 * After a three-second wait, reports whether any widget instance exists, as "1" or "0", under
 * A102|10263. The report carries the active device's address, or an empty string when no device is
 * active.
 */
package com.vivo.ui.base.thirdapp.deskWidget

import android.bluetooth.BluetoothDevice
import app.earbud3.EarUtils
import com.vivo.ui.base.thirdapp.util.AppWidgetUtils
import kotlinx.coroutines.delay

object UsageReportCoroutine {
    suspend fun execute() {
        delay(3000)
        val device: BluetoothDevice? = AppWidgetUtils.getActiveDevice()
        val address = device?.address ?: ""
        val status = if (RemoteViewsExt.hasWidgetInstances()) "1" else "0"
        EarUtils.reportEarInfo(address, "A102|10263", hashMapOf<String?, String?>(
            Pair("is_use", status)
        ))
    }
}
