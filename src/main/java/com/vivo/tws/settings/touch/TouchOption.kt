package com.vivo.tws.settings.touch

/**
 * One choice of a touch or mode option list: its label, its value and whether it is selected.
 * Only name and value take part in equals and hashCode.
 */
data class TouchOption(
    val name: String,
    val value: String,
) : ListOption {
    var selected: Boolean = false

    override fun value(): String = value
}
