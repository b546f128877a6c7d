package com.vivo.tws.settings.home.utils

import annotation2.Keep

class ListenAudioUtils {
 //监听状态 监听PA和监听BIG都需要用到
    @Keep
    data class State(
        // PA 状态，"2" 表示已监听
        val PaState: String?,
        // BIG 状态
        val BigState: String?,
        val SourceAddr: String?, //设备mac地址
        val SourceName: String?, //设备名
        val SourceId: String?,
        val BroadcastId: String? //广播ID
    )
{
        /**
         * Only the exact string "2" counts as listening; null or any other PA state gives false.
         */
        val isListening: Boolean
        get() = PaState == "2"
    }
}
