package com.vivo.tws.settings.touch

import app.touch.TouchItem

/**
 * Told when a touch settings item is switched on or off.
 */
interface OnTouchItemListener {
    fun onItemChanged(item: TouchItem, checked: Boolean)
}
