/*
 * Reports the dialog type as an event for the owner's device, then shows the dialog on the main
 * thread and keeps the producer suspended until its channel is closed.
 */
package com.vivo.tws.settings.wifiaudio

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.withContext
import app.earbud3.EarUtils.reportEarInfo

/**
 * 上报事件并显示弹框，直到 channel 关闭
 */
class DialogFlowCoroutine(
    private val owner: DualWifiAudioController,
    private val type: String?,
    private val title: String?,
    private val message: String?,
) {
    suspend fun run(channel: ProducerScope<*>) {
        reportEarInfo(owner.bluetoothDevice.address, "A102|10258", hashMapOf(Pair("type", type)))
        /**
         * 该接口函数在主线程去执行
         */
        val dialog = withContext(Dispatchers.Main) {
            ShowDialogCoroutine(
                owner, title, message, type, channel,
            ).show()
        }
        // The block runs whether the channel closes from an answer or from cancellation, so the
        // dialog is dismissed either way.
        channel.awaitClose { dialog.dismiss() }
    }
}
