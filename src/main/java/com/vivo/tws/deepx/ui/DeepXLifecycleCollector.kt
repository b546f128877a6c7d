package com.vivo.tws.deepx.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

/**
 * Runs [collectEvents] bound to the activity's lifecycle.
 */
internal suspend fun DeepXActivity.observeEvents() {
    // Runs collectEvents inside repeatOnLifecycle, bound to this activity's lifecycle.
    lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
        collectEvents()
    }
}
