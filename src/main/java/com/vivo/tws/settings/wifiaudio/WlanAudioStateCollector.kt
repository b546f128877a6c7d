/*
 * On true, switches wlan audio off (state 0) through the device's shared use case and logs the
 * result. False, or a null use case, does nothing.
 */
package com.vivo.tws.settings.wifiaudio

import kotlinx.coroutines.flow.flow

/**
 * 收到 true 时关闭 wlan audio
 */
class WlanAudioStateCollector(private val owner: DualWifiAudioController) {
    suspend fun emit(flag: Boolean) {
        if (flag) {
            WlanAudioUsecase.getInstance(owner.bluetoothDevice)?.let { usecase: WlanAudioUsecase ->
                flow {
                    SwitchWlanAudioCoroutine(usecase, 0).run(this)
                }
                    .collect(WifiAudioResultLogger.INSTANCE)
            }
        }
    }
}
