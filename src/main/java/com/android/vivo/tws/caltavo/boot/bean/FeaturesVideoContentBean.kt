/*
 * Adds video data to a guide step: connection state, start and end frames, and the action taken
 * when playback ends.
 */
package com.android.vivo.tws.caltavo.boot.bean

import boot.BootContentType

/**
 * 扩展视频引导页配置信息
 */
class FeaturesVideoContentBean(
    type: BootContentType,
    title: String,
    desc: String,
    buttonText: String
): FeaturesBootContentBean(type, title, desc, buttonText) {
    /**
     * 该状态下的耳机连接状态
     */
    var connectState = 0
    /**
     * 视频起始帧
     */
    var startFrames = 0
    /**
     * 视频终止帧
     */
    var endFrames = 0
    /**
     * 视频播放完成后的操作
     */
    var endAction : OptionType? = null
    /**
     * The video fields appear only in this text; equals and hashCode still come from the base
     * class and ignore them.
     */
    override fun toString(): String {
        return super.toString() + " FeaturesVideoContentBean(connectState=$connectState, startFrames=$startFrames, endFrames=$endFrames, endAction=$endAction)"
    }
}
