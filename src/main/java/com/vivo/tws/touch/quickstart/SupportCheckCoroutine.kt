/*
 * Coroutine body that calls setupAdapters only when isSupport is false. When isSupport is true, it
 * does nothing.
 */
package com.vivo.tws.touch.quickstart

import kotlinx.coroutines.CoroutineScope

class SupportCheckCoroutine(val isSupport: Boolean, val activity: QuickStartActivity) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (!isSupport) {
            activity.setupAdapters()
        }
    }
}
