/*
 * A collector that hands every Boolean it receives, unchanged, to the downstream collector.
 */
package com.vivo.tws.settings.wifiaudio

import kotlinx.coroutines.flow.FlowCollector

internal class FlowForwarder(
    private val downstream: FlowCollector<Boolean>
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        forwardResult(value)
    }

    private suspend fun forwardResult(result: Boolean) {
        downstream.emit(result)
    }

}
