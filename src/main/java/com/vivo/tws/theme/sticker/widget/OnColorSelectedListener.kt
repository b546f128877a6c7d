package com.vivo.tws.theme.sticker.widget

/**
 * Told the colour picked in a colour picker, as a hex string.
 */
fun interface OnColorSelectedListener {
    fun onColorSelected(hex: String)
}
