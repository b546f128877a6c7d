/*
 * Blank View that adds no drawing or measuring logic beyond what View and its layout parameters
 * provide.
 */
package com.vivo.tws.touch

import android.content.Context
import android.util.AttributeSet
import android.view.View

/**
 * 底部的空白view
 */
class PaddingBottomView(
    context: Context, attrs: AttributeSet?
) : View(context, attrs) {
    companion object {
        private const val DEFAULT_PADDING = 0
    }

    init {
        post {
        }

    }
}
