/*
 * Calls owner.setQuabeTraEnable(1) for each true value, and false values do nothing.
 */
package com.vivo.tws.settings.wifiaudio

/**
 *  单独处理 wlan audio 开启事件
 */
class WlanAudioEnableCollector(private val owner: DualWifiAudioController) {
    suspend fun emit(value: Boolean) {
        if (value) {
            owner.setQuabeTraEnable(1)
        }
    }
}
