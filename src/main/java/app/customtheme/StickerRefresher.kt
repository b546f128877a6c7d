package app.customtheme

import callback.Callback

class StickerRefresher(
    val owner: StickerCreateCustomThemeViewModel,
    val kind: Int,
) : Callback {
    /**
     * Kind 0 reports and returns Unit; any other kind returns stickerData.
     */
    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                val list = owner.editUseCase.stickerListData.value.orEmpty()
                for (item in list) {
                    // Without a request or source package, every sticker is skipped and nothing is
                    // reported.
                    val pkg = owner.stickerRequest?.fromPackage ?: continue
                    owner.editUseCase.reportStickerApply(pkg, item.stickerId, true)
                }
                return Unit
            }
            else -> return owner.stickerData
        }
    }
}
