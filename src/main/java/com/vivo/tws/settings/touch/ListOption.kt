package com.vivo.tws.settings.touch

/**
 * One entry of an option list, identified by its value.
 */
interface ListOption {
    fun value(): String
}
