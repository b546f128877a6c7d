/*
 * A singleton collector that only logs each switch result it receives and passes nothing further.
 */
package com.vivo.tws.settings.wifiaudio

import log.LogUtils
import kotlinx.coroutines.flow.FlowCollector

internal object SwitchResultLogger : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        onSwitchResult(value)
    }

    private suspend fun onSwitchResult(result: Boolean) {
        LogUtils.log(TAG, "switchDualEnable, close wifi audio result = $result")
    }

    private const val TAG: String = "DualWifiAudioController"
}
