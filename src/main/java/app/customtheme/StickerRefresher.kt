/*
 * A Callback on the sticker-create view model. Kind 0 reports applying each listed sticker for the
 * request's source package, and any other kind returns the model's sticker data.
 */
package app.customtheme

import callback.Callback
import com.vivo.commonbase.bean.StickerItem

class StickerRefresher(
    val owner: StickerCreateCustomThemeViewModel,
    val kind: Int,
) : Callback<Any?> {
    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val list = (owner.editUseCase.stickerListData.value as List<StickerItem>?).orEmpty()
                for (item in list) {
                    // A null list counts as empty, and without a request package every item is
                    // skipped.
                    val pkg = owner.stickerRequest?.fromPackage ?: continue
                    owner.editUseCase.reportStickerApply(pkg, item.stickerId, true)
                }
                return Unit
            }
            else -> return owner.stickerData
        }
    }
}
