/*
 * A leading-margin span that reserves no width. It uses drawLeadingMargin only for its effect on
 * the canvas: on the final line, when that line is ellipsized, the canvas is moved right by the
 * ellipsis left edge plus the ellipsis width, both measured by TextLayoutUtils.
 */
package app.text

import android.graphics.Canvas
import android.graphics.Paint
import android.text.Layout
import android.text.style.LeadingMarginSpan
import com.torviria.core.utils.TextLayoutUtils

/**
 * 最后一行被省略时，把画布平移到省略号之后，使后续绘制的内容跟随省略号，不会被省略号遮挡
 */
class EllipsisLeadingMarginSpan : LeadingMarginSpan {

    /**
     * Reqire what to leave before
     *
     */
    override fun getLeadingMargin(first: Boolean): Int {
        // Zero leaves the text where it is, so the span acts only through the canvas shift.
        return 0
    }

    /**
     * Render
     *
     */
    override fun drawLeadingMargin(
        c: Canvas?,
        p: Paint?,
        x: Int,
        dir: Int,
        top: Int,
        baseline: Int,
        bottom: Int,
        text: CharSequence?,
        start: Int,
        end: Int,
        first: Boolean,
        layout: Layout?
    ) {
        if (layout == null || p == null) {
            return
        }
        // The line comes from the span's start offset, so the shift happens only when that offset
        // lies on the layout's final line.
        val thisLine = layout.getLineForOffset(start)

        if (thisLine != layout.lineCount - 1) {
            // Only the last line is handled
            return
        }

        // If ellipsized
        if (layout.getEllipsisCount(thisLine) > 0) {
            val left = TextLayoutUtils.getEllipsisLeft(layout, thisLine, p)
            val width = TextLayoutUtils.getEllipsisWidth(layout, thisLine, p)

            // Move the canvas to the end of the ellipsis
            val drawableX = left + width
            // A sum of exactly 0 means there is nothing to shift. For example, left 120 and width
            // 18 move later drawing 138 pixels to the right.
            if (drawableX == 0f) {
                return
            }
            // The translation is not undone in this method, so it stays on the canvas for drawing
            // that follows.
            c!!.translate(drawableX, 0f)
        }
    }

}
