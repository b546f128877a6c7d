/*
 * After two seconds, shows the widget main page for address, skipped if the scope stopped being
 * active.
 */
package com.vivo.ui.base.thirdapp.deskWidget

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

internal suspend fun CoroutineScope.delayedWidgetDismiss(address: String?) {
    delay(2000L)
    if (isActive) {
        RemoteViewsExt.showWidgetMainPage(address)
    }
}
