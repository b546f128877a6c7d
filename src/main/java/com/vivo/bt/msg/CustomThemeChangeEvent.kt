/*
 * Theme event that carries a theme id, the kind of change, and a mutable handled flag.
 */
package com.vivo.bt.msg

import event.ThemeEventBase

class CustomThemeChangeEvent constructor(val themeId:Int, val type:CustomThemeChangeType) : ThemeEventBase()  {

     var isHandled:Boolean = false

    enum class CustomThemeChangeType {
        SAVE,
        DELETE,
        APPLY,
        APPLYDELAY,
        CONFIGCHANGE
    }
}
