/*
 * Receives the sticker service's callbacks and turns each into a result object posted to one of
 * the use case's LiveData fields. Every handler first checks the use case's disposed flag, so
 * nothing is posted once release has run. postValue lets these callbacks arrive on any thread and
 * still reach observers on the main thread.
 */
package app.dialog.result

import android.os.Bundle
import com.vivo.commonbase.bean.StickerItem
import com.vivo.commonbase.bean.StickerOverlay
import logutil.TwsLogUtils

class StickerEditCallbacks(val useCase: StickerEditUseCase) {
    fun onCommandCallback(cmd: Int, params: Bundle) {
        if (useCase.disposed) return
        TwsLogUtils.logDebug("StickerEditUseCase", "onCommandCallback: command=$cmd")
        val liveData = useCase.commandResultData
        // Commands other than 6, 8 and 9 return through the else branch and post nothing.
        val result: Any = when (cmd) {
            6 -> PrivacyDialogResult(params.getBoolean("agreed", false))
            // A dialog_result of 1 gives true; a missing key reads as 0, so false.
            8 -> StickerLimitDialogResult(params.getInt(
                "dialog_result",
                0
            ) == 1)
            9 -> StyleUpdateResult(params.getInt(
                "extra_excute_command_result",
                0
            ) == 1)
            else -> return
        }
        liveData.postValue(result)
    }

    fun onGenerateStylesResult(
        style: String?,
        styles: MutableList<Any?>,
        success: Boolean
    ) {
        if (useCase.disposed) return
        TwsLogUtils.logDebug(
            "StickerEditUseCase",
            "onGenerateStylesResult: success=$success, stylesCount=${styles.size}"
        )
        useCase.stylesData.postValue(StylesResult(success, styles, style))
    }

    fun onStickerAddResult(success: Boolean, stickerId: String?, stickerItem: StickerItem?, errorMsg: String?) {
        if (useCase.disposed) return
        TwsLogUtils.logDebug(
            "StickerEditUseCase",
            "onStickerAddResult: success=$success, stickerId=$stickerId"
        )
        useCase.addResultData.postValue(AddResult(success, stickerId, stickerItem, errorMsg))
    }

    fun onStickerSelected(item: StickerItem) {
        if (useCase.disposed) return
        TwsLogUtils.logDebug(
            "StickerEditUseCase",
            "onStickerSelected: stickerId=${item.stickerId}"
        )
        // The item gets a fresh overlay id before the manager adds it. The edit screen is then
        // told that a sticker was selected.
        item.overlayId = StickerOverlay.assignNextOverlayId()
        useCase.stickerManager.addStickerOverlay(item, null, null)
        useCase.editEventData.postValue(EditEvent.STICKER_SELECTED)
    }
}
