/*
 * One grid shortcut's display and selection state.
 */
package com.vivo.commonbase.bean

import kotlinx.serialization.Serializable

/**
 * Defaults let kotlinx decoding accept input that is missing any field.
 */
@Serializable
data class GridItem(
    val shortcutId : String = "",
    var shortcutName: String = "",
    var subTitle: String = "",
    var iconResId: Int = -1,
    var iconBackground: Int = -1,
    var isSelected: Boolean = false,
    var shortcutNameResId : Int = -1
)
