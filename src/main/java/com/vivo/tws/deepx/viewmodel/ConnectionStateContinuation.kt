/*
 * Turns the earbud's connection notifications into the enabled flag, but only for the device this
 * view model tracks.
 */
package com.vivo.tws.deepx.viewmodel

import com.vivo.tws.bean.ConnectionStateNotification
import com.vivo.tws.command.TwsVipcPacket
import logutil.TwsLogUtils

/**
 * 处理耳机连接状态变更。
 */
internal fun DeepXViewModel.applyConnectionState(
    packet: TwsVipcPacket,
    notification: ConnectionStateNotification
) {
    if (packet.getDevice() != deviceAddress) {
        TwsLogUtils.logInfo(logTag, "is not current device")
        return
    }

    val state = notification.connectionState
    if (state != null) {
        // State 0 disables and state 2 enables; any other value, or null, leaves the flag as it
        // was.
        if (state == 0) {
            enabledState.value = false
        } else if (state == 2) {
            enabledState.value = true
        }
    }
}
