/*
 * Handles one Boolean input for a flow transform. True forwards every result of
 * owner.switchWifiAudioInternal(1) to the collector. False emits exactly one false and leaves the
 * switch untouched.
 */
package com.vivo.tws.settings.wifiaudio

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf

/**
 * 输入为 true 时发起 wlan audio 开启流程，否则直接发射 false
 */
class WlanAudioSwitchTransform(
    private val owner: DualWifiAudioController,
) {
    suspend fun transform(collector: FlowCollector<Boolean>, input: Boolean) {
        val upstream: Flow<Boolean> = if (input) {
            flow {
                emitAll(this@WlanAudioSwitchTransform.owner.switchWifiAudioInternal(1))
            }
        } else {
            flowOf(
                false,
            )
        }
        upstream.collect(collector)
    }
}
