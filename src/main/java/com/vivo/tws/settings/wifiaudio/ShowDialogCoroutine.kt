package com.vivo.tws.settings.wifiaudio

import android.text.TextUtils
import com.bumptech.glide.e_2
import kotlinx.coroutines.channels.ProducerScope
import app.dialog.AppDialog
import app.dialog.DialogBuilder
import app.dialog.DialogParams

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
     * 1. Cancelling goes to CancelListener.
     */
    fun show(): AppDialog {
        val builder = DialogBuilder(owner.context, -1)
        builder.setTitle(title)
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message)
        }
        builder.setPositiveButton(2131821688, DialogClickListener(owner, type, channel, 0))
        builder.setNegativeButton(2131820802, DialogClickListener(owner, type, channel, 1))
        val cancelListener = CancelListener(owner, type, channel)
        val controller = builder.controller
        (controller.params as DialogParams).onCancelListener = cancelListener
        builder.controller = controller
        val dialog = builder.create()
        dialog.show()
        e_2.W(dialog)
        return dialog
    }
}
