/*
 * Holds one selectable option. Only name and value are constructor properties, so equals and
 * hashCode compare just those two, while the checked state, summary, quick-command flag and
 * sub-items are mutable fields outside that identity.
 */
package com.vivo.tws.settings.touch

data class OptionItem(
    val name: String,
    var value: String,
) {
    var summary: String = ""
    var checked = false
    var isQuickCmd: Boolean = false
    var detail: String = ""
    var subTitle: String = ""
    var subItems: List<OptionItem> = emptyList()

    override fun toString(): String {
        return "TwsOptionItem(name='$name', value='$value', summary='$summary', checked=$checked, isQuickCmd=" +
            "$isQuickCmd, subTitle='$subTitle', subItems=$subItems)"
    }
}
