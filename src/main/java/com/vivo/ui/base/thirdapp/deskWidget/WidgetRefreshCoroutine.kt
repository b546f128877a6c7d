/*
 * Waits two seconds in the calling scope. If the scope is still active, it counts one bitmap retry
 * and then refreshes the widget views.
 */
package com.vivo.ui.base.thirdapp.deskWidget

import com.vivo.ui.base.thirdapp.util.AppWidgetUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

object WidgetRefreshCoroutine {
    suspend fun CoroutineScope.refresh() {
        delay(2000)
        if (isActive) {
            // The counter goes up before the refresh, so the refresh it triggers already sees the
            // new retry count.
            RemoteViewsExt.bitmapRetryCount++
            AppWidgetUtils.refreshRemoteViews()
        }
    }
}
