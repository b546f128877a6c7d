/*
 * Parses each incoming JSON string into earbud settings, stores them on the shared holder, and
 * passes their Wi-Fi audio state downstream.
 */
package com.vivo.tws.settings.wifiaudio

import com.vivo.tws.bean.EarbudSettings
import app.earbud3.GsonUtils
import kotlinx.coroutines.flow.FlowCollector

/**
 * 1 字符串到 Bean 对象的解析。
 * 2 根据解析出来的 Bean 对象，提取特定字段值，往下游发射。
 */
class WifiAudioStateCollector(
    private val downstream: FlowCollector<Int>,
    private val holder: WlanAudioUsecase
) : FlowCollector<String?> {

    override suspend fun emit(state: String?) {
        holder.earbudSettings = GsonUtils.fromJson2(state, EarbudSettings::class.java)
        // When the parsed settings or their state are null, 0 is emitted, so downstream gets a
        // value for every string.
        downstream.emit(holder.earbudSettings?.wlanAudioState ?: 0)
    }
}
