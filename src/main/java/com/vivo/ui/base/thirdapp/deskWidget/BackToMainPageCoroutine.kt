/*
 * After a two-second delay, logs whether the scope is still active and, only if it is, calls
 * showWidgetMainPage for address.
 */
package com.vivo.ui.base.thirdapp.deskWidget

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import logutil.TwsLogUtils

internal suspend fun CoroutineScope.backToMainPage(address: String?) {
    delay(2000L)
    TwsLogUtils.logInfo("RemoteViewsExt", "backToMainPage showTips => $isActive")
    if (isActive) {
        RemoteViewsExt.showWidgetMainPage(address)
    }
}
