/*
 * Sets the grid indent and card style of a relative layout from the device mode. It does this on
 * attach and again on each configuration change, so switching between tablet and non-tablet mode
 * restyles it. Tablet mode turns both indent and card style on; otherwise the indent goes off and
 * b() runs.
 */
package com.vivo.commonbase.widget

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import com.torviria.widget.responsive.VGridRelativeLayout
import app.compat.ViewUtils

class TwsGridIndentRelativeLayout(context: Context, attributeSet: AttributeSet?) :
    VGridRelativeLayout(context, attributeSet) {
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (ViewUtils.isTabletMode()) {
            setGridIndent(true)
            setCardStyle(true)
        } else {
            setGridIndent(false)
            b()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (ViewUtils.isTabletMode()) {
            setGridIndent(true)
            setCardStyle(true)
        } else {
            setGridIndent(false)
            b()
        }
    }
}
