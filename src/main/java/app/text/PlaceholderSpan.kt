package app.text

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Paint.FontMetricsInt
import android.text.style.ReplacementSpan
import checks.Preconditions

/**
 * A [ReplacementSpan] that acts like a placeholder. [PlaceholderSpan] itself does not draw
 * anything; it provides width and height and adjusts the [FontMetricsInt] passed to [getSize].
 */
internal class PlaceholderSpan : ReplacementSpan() {
    /**
     * Gets the [FontMetricsInt] of the Paint passed through {@link #getSize(Paint, CharSequence, int, int, FontMetricsInt)}.
     */
    lateinit var fontMetrics: FontMetricsInt
        private set
    var width = 0
        private set
    /**
     * Height of the placeholder, set in [getSize].
     *
     */
    private var height = 0
    private var laidOut = false
    override fun getSize(
        paint: Paint, text: CharSequence, start: Int, end: Int, fontMetricsInt: FontMetricsInt?
    ): Int {

        // Mark as laid out so that getHeight can be called
        laidOut = true
        paint.textSize
        fontMetrics = paint.fontMetricsInt
        // Ascent is negative and descent positive, so descent <= ascent means zero or inverted
        // line height.
        if (fontMetrics.descent <= fontMetrics.ascent) {
            Preconditions.invalidArgument("Invalid fontMetrics: line height can not be negative.")
        }

        //计算view的大小
        width = Math.ceil(0f.toDouble()).toInt()
        height = Math.ceil(0f.toDouble()).toInt()
        // Set the Android system to respect to the FontMetricsInt of this span.
        if (fontMetricsInt != null) {
            fontMetricsInt.ascent = fontMetrics.ascent
            fontMetricsInt.descent = fontMetrics.descent
            fontMetricsInt.leading = fontMetrics.leading
            // Keeps the ascent at least the placeholder height above the baseline; with height 0
            // only a positive ascent changes.
            if (fontMetricsInt.ascent > -getHeight()) {
                fontMetricsInt.ascent = -getHeight()
            }
            // Top and bottom are widened to cover the adjusted ascent and descent.
            fontMetricsInt.top = Math.min(fontMetrics.top, fontMetricsInt.ascent)
            fontMetricsInt.bottom = Math.max(fontMetrics.bottom, fontMetricsInt.descent)
        }
        // laidOut was set at the start of getSize, so this check never fails here.
        if (!laidOut) {
            Preconditions.invalidState("PlaceholderSpan is not laid out yet.")
        }
        return width
    }

    override fun draw(
        canvas: Canvas,
        text: CharSequence,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        // do nothing.
    }

    /**
     * Fails through Preconditions until getSize has run once.
     */
    fun getHeight(): Int {
        if (!laidOut) {
            Preconditions.invalidState("PlaceholderSpan is not laid out yet.")
        }
        return height
    }
}
