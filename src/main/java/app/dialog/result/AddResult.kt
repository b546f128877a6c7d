/*
 * Holds the outcome of a sticker add, posted by onStickerAddResult.
 */
package app.dialog.result

import com.vivo.commonbase.bean.StickerItem

data class AddResult(
    val success: Boolean,
    val stickerId: String?,
    val stickerItem: StickerItem?,
    val errorMsg: String?
)
