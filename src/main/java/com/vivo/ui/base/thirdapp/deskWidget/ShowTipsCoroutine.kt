/*
 * After two seconds, logs whether the scope is active and, if it still is, shows the widget main
 * page for address.
 */
package com.vivo.ui.base.thirdapp.deskWidget

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import logutil.TwsLogUtils

internal suspend fun CoroutineScope.showTips(address: String?) {
    delay(2000L)
    TwsLogUtils.logInfo("RemoteViewsExt", "showTips >> $isActive")
    if (isActive) {
        RemoteViewsExt.showWidgetMainPage(address)
    }
}
