/*
 * Waits two seconds; if the scope is still active, increments the shared bitmap retry counter and
 * refreshes the remote views.
 */
package com.vivo.ui.base.thirdapp.deskWidget

import com.vivo.ui.base.thirdapp.util.AppWidgetUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

internal suspend fun CoroutineScope.incrementWidgetCount() {
    delay(2000L)
    if (isActive) {
        RemoteViewsExt.bitmapRetryCount++
        AppWidgetUtils.refreshRemoteViews()
    }
}
