/*
 * Chooses by kind between two no-argument actions for the sticker screen. Kind 0 re-enables the
 * theme view's appear animation; any other kind returns the activity's view model cast to
 * StickerCreateCustomThemeViewModel.
 */
package theme.ui

import com.vivo.tws.theme.StickerThemeCreateActivity
import app.customtheme.StickerCreateCustomThemeViewModel

class StickerThemeCreateProvider(
    val activity: StickerThemeCreateActivity,
    val kind: Int,
) : () -> Any? {
    override fun invoke(): Any? = when (kind) {
        0 -> {
            activity.binding?.cbvTheme?.skipAppearAnim = false
            Unit
        }
        else -> {
            activity.viewModel as StickerCreateCustomThemeViewModel
        }
    }
}
