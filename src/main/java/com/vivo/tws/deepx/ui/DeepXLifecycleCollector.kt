package com.vivo.tws.deepx.ui

import androidx.lifecycle.f0_2

/**
 * Runs [collectEvents] bound to the activity's lifecycle.
 */
internal suspend fun DeepXActivity.observeEvents() {
    // Runs collectEvents inside f0_2.i, bound to this activity's lifecycle.
    f0_2.i(lifecycle) {
        collectEvents()
    }
}
