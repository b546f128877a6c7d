/*
 * Coroutine body that asks the adapter to show its upgrade dialog for one fixed package name.
 */
package com.vivo.tws.touch.quickstart

import kotlinx.coroutines.CoroutineScope

class MusicAppLaunchCoroutine(val adapter : QuickStartAdapter) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        adapter.showUpgradeDialog("com.android.bbkmusic")
    }
}
