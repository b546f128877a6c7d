/*
 * Span that passes taps to the ClickableTextView's color-text listener, if one is set, and draws
 * its text without the default underline.
 */
package com.vivo.tws.touch.quickstart

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

class ClickableTextSpan(private val view: ClickableTextView) : ClickableSpan() {
    override fun onClick(widget: View) {
        view.mOnColorTextClickListener?.onClick(widget)
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.isUnderlineText = false
    }
}
