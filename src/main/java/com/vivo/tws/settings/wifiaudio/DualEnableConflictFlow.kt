/*
 * Turns the user's answer to a dual-connection conflict into a result flow. Agreement forwards
 * what switchWifiAudioInternal(1) emits, and refusal emits a single false.
 */
package com.vivo.tws.settings.wifiaudio

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

class DualEnableConflictFlow(
    private val controller: DualWifiAudioController
) {
    suspend fun transform(collector: FlowCollector<Boolean>, value: Boolean) {
        val flow = if (value) {
            controller.switchWifiAudioInternal(1)
        } else { // 不同意断开双连，继续保持双连
            flowOf(false)
        }
        collector.emitAll(flow)
    }
}
