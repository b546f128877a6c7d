package com.vivo.tws.settings.wifiaudio

import log.LogUtils
import kotlinx.coroutines.flow.FlowCollector

internal class SwitchStateFlow(
    private val switchState: Int,
    private val controller: DualWifiAudioController
) {

    /**
     * Turning wifi audio on while the wifi state is not 1 switches dual off first, mirroring
     * switchDual.
     */
    suspend fun collectSwitchFlow(collector: FlowCollector<Boolean>) {
        if (switchState == 1 && WlanAudioUsecase.getInstance(controller.bluetoothDevice)
                ?.getWifiState() != 1
        ) {
            LogUtils.log(TAG, "switchWifiAudioInternal, dual enabled = ${controller.isDualEnabled()}")
            if (controller.isDualEnabled()) {
                controller.switchDual(0)
            }
        }
        // Results go downstream. With no use case for the device, a single false is emitted so
        // collectors still get an answer.
        WlanAudioUsecase.getInstance(controller.bluetoothDevice)?.switchWifiAudio(switchState)?.collect(FlowForwarder(collector))
            ?: run {
                LogUtils.log(TAG, "switchWifiAudioInternal, WlanAudioUsecase is null!")
                collector.emit(false)
            }
    }

    companion object {
        private const val TAG = "DualWifiAudioController"
    }
}
