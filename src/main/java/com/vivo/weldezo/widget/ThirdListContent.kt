/*
 * Subclass of VListContent that overrides the text colour, arrow colour, loading and text string
 * setters with empty bodies, so calls to them have no effect here. It reports itself compatible
 * with every context.
 */
package com.vivo.weldezo.widget

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import com.torviria.widget.listitem.VListContent

class ThirdListContent(context: Context, attrs: AttributeSet?) :
    VListContent(context, attrs) {
    override fun setTextWidgetColor(colorStateList: ColorStateList?) {
    }
    override fun setArrowBlueWidgetColor(colorStateList: ColorStateList?) {
    }
    override fun setLoadingVisible(visable: Boolean) {
    }
    override fun setTextWidgetStr(str: String?) {
    }

    override fun isCompatible(context: Context) = true
}
