/*
 * Coroutine body that selects the fixed position in the adapter when it runs.
 */
package com.vivo.tws.touch.quickstart

import kotlinx.coroutines.CoroutineScope

class ItemSelectCoroutine(val adapter : QuickStartAdapter,val position: Int) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        adapter.selectItem(position)
    }
}
