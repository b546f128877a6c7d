/*
 * Shows a confirm dialog and reports the user's choice as one Boolean on the channel: true from
 * the positive button, false from the negative button or a dismiss. Each handler sends and then
 * closes the channel, so only the first answer gets through.
 */
package com.vivo.tws.settings.wifiaudio

import android.content.DialogInterface
import android.text.TextUtils
import app.compat.ViewUtils
import app.dialog.AlertDialogBuilder
import app.dialog.VDialog
import com.vivo.tws.ui.R
import kotlinx.coroutines.channels.SendChannel

internal class ConfirmDialogCallback(
    private val controller: DualWifiAudioController,
    private val title: String,
    private val message: String,
    private val channel: SendChannel<Boolean>
) {
    fun show(): VDialog {
        val builder = AlertDialogBuilder(controller.context, -1)
        builder.setTitle(title)
        // An empty message leaves a dialog with only a title.
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message)
        }
        builder.setPositiveButtonRes(R.string.switch_on_text) { di, i ->
            onPositiveClick(channel, di, i)
        }
        builder.setNegativeButtonRes(R.string.dialog_cancel) { di, i ->
            onNegativeClick(channel, di, i)
        }
        builder.setDismissListener {
            onDialogDismiss(channel, it)
        }
        return builder.create().apply {
            show()
            ViewUtils.applyDialogBackground(this)
        }
    }

    private fun onPositiveClick(channel: SendChannel<Boolean>, dialogInterface: DialogInterface, which: Int) {
        channel.trySend(true)
        channel.close()
    }

    private fun onNegativeClick(channel: SendChannel<Boolean>, dialogInterface: DialogInterface, which: Int) {
        channel.trySend(false)
        channel.close()
    }

    private fun onDialogDismiss(channel: SendChannel<Boolean>, dialogInterface: DialogInterface) {
        // Once a button has closed the channel, this trySend fails without throwing, so a dismiss
        // that follows a click cannot replace the click's answer.
        channel.trySend(false)
        channel.close()
    }
}
