/*
 * Text view that builds its text at construction from a format resource filled with a package
 * name. Text before the name gets the highlight color, the name itself the default color, and the
 * name becomes clickable through a ClickableTextSpan that receives this view. A listener set
 * through setColorTextClickListener is stored in mOnColorTextClickListener.
 */
package com.vivo.tws.touch.quickstart

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import color.ColorUtils
import com.vivo.tws.R
import app.compat.ResUtils
import app.compat.ViewUtils

class ClickableTextView(
    context: Context, attrs: AttributeSet?
) : AppCompatTextView(context, attrs) {
    var mOnColorTextClickListener: QuickStartClickListener? = null

    init {
        val packageName = getContext().getString(R.string.tws_tutorial_content_packge_name)
        val turnOnTwsDialogContent = getContext().getString(R.string.tws_tutorial_content_1)
        val result = String.format(turnOnTwsDialogContent, packageName)
        val ssBuilder = SpannableStringBuilder(result)
        // indexOf finds the first occurrence; when the name is absent start is -1, no spans are
        // added and plain text is shown.
        val start = result.indexOf(packageName)
        val end = start + packageName.length
        if (start >= 0) {
            val colorNormal = ViewUtils.getDefaultColor()
            var colorSpecified = ResUtils.getThemeColor(R.color.content_highlight)
            // With the theme enabled the highlight passes through getSummaryColor; otherwise the
            // raw theme color is used.
            colorSpecified = if (ViewUtils.isThemeEnabled(mContext)) ViewUtils.getSummaryColor(
                ResUtils.getThemeColor(
                    R.color.content_highlight
                )
            ) else colorSpecified
            // Only text before the name is highlighted; text after end keeps the view's own color.
            ssBuilder.setSpan(
                ForegroundColorSpan(colorSpecified), 0, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            ssBuilder.setSpan(
                ForegroundColorSpan(colorNormal), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            ssBuilder.setSpan(
                ClickableTextSpan(this), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        text = ssBuilder
        // The movement method lets the clickable span receive taps, and the transparent highlight
        // hides the pressed background.
        movementMethod = LinkMovementMethod.getInstance()
        highlightColor = ColorUtils.getColor(getContext(), android.R.color.transparent)
    }

    fun setColorTextClickListener(listener: QuickStartClickListener) {
        mOnColorTextClickListener = listener
    }
}
