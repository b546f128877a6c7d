package com.vivo.tws.deepx.ui

import com.vivo.tws.deepx.viewmodel.DeepXViewModel

/**
 * Collects the view model's event flow with a [ThrowingFlowCollector].
 */
internal suspend fun DeepXActivity.collectEvents() {
    (mViewModel as DeepXViewModel).events.collect(ThrowingFlowCollector())
}
