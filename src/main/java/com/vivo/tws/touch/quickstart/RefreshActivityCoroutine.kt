/*
 * Coroutine body that rebuilds the activity's adapters through setupAdapters each time it runs.
 */
package com.vivo.tws.touch.quickstart

import kotlinx.coroutines.CoroutineScope

class RefreshActivityCoroutine(val activity: QuickStartActivity) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        activity.setupAdapters()
    }
}
