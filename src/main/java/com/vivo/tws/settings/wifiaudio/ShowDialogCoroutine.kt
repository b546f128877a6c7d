package com.vivo.tws.settings.wifiaudio

import android.text.TextUtils
import com.bumptech.glide.FontCallbackAndHelpers
import kotlinx.coroutines.channels.ProducerScope
import app.dialog.VDialog
import app.dialog.AlertDialogBuilder
import java.util.function.Consumer

/**
 * 根据标题，消息体构建并显示弹框
 */
class ShowDialogCoroutine(
    private val owner: DualWifiAudioController,
    private val title: String?,
    private val message: String?,
    private val type: String?,
    private val channel: ProducerScope<*>,
) {
    /**
     * Must run on the main thread. Both buttons share type and channel and are told apart by 0 and
     * 1. Cancelling goes to WifiAudioCancelListener. Every answer is sent to the channel, which is
     * then closed.
     */
    fun show(): VDialog {
        @Suppress("UNCHECKED_CAST")
        val answers = channel as ProducerScope<Boolean>
        val answer = Consumer<Boolean> { value ->
            answers.trySend(value)
            answers.close()
        }
        val builder = AlertDialogBuilder(owner.context, -1)
        builder.setTitle(title)
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message)
        }
        builder.setPositiveButtonRes(2131821688, WifiAudioPositiveClickListener(owner, type, answer, 0))
        builder.setNegativeButtonRes(2131820802, WifiAudioPositiveClickListener(owner, type, answer, 1))
        val dialog = builder.create()
        dialog.setOnCancelListener(WifiAudioCancelListener(owner, type, answer))
        dialog.show()
        FontCallbackAndHelpers.W(dialog)
        return dialog
    }
}
