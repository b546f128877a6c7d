package editlayout

import app.color.IconColor
import app.color.IconId

/**
 * One entry of the toolbar icon table: the symbol code drawn from the symbol font, the drawable
 * resource it stands for, whether the filled form is used, its colour set and its icon type.
 * Entries with the same values are equal, so putting an equal entry again replaces the old one.
 */
data class IconEntry(
    var code: Int = 0,
    var resId: Int = 0,
    var filled: Boolean = false,
    var symbolSet: IconColor = IconColor.ICON_G2,
    var iconType: IconId = IconId.VTOOLBAR_ICON_SLIDE,
)
