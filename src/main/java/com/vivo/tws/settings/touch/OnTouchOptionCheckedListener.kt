package com.vivo.tws.settings.touch

/**
 * Told when a touch option is checked or unchecked.
 */
interface OnTouchOptionCheckedListener {
    fun onTouchModeChanged(item: TouchOption, checked: Boolean)
}
