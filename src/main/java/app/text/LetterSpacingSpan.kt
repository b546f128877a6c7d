/*
 * Changes the paint the same way for measuring and for drawing, in one of two modes fixed at
 * construction. With a factor, it sets letter spacing to that factor. With no argument, it adds a
 * tenth of the paint's ascent to the baseline shift.
 */
package app.text

import android.text.TextPaint
import android.text.style.MetricAffectingSpan

class LetterSpacingSpan : MetricAffectingSpan {
    private val factor: Float

    enum class Mode {
        LetterSpacing, BaselineShift
    }

    private val mode: Mode

    constructor(factor: Float) {
        this.factor = factor
        mode = Mode.LetterSpacing
    }

    constructor() {
        factor = 0.1f
        mode = Mode.BaselineShift
    }

    override fun updateDrawState(drawState: TextPaint) {
        when (mode) {
            Mode.LetterSpacing -> drawState.letterSpacing = factor
            // Ascent is negative, so an ascent of -40 adds -4 and raises the text. The += also
            // adds to any shift already set on the paint.
            Mode.BaselineShift -> drawState.baselineShift += (drawState.ascent() * factor).toInt()
        }
    }

    /**
     * This repeats updateDrawState so that measured widths match what is drawn.
     */
    override fun updateMeasureState(paint: TextPaint) {
        when (mode) {
            Mode.LetterSpacing -> paint.letterSpacing = factor
            Mode.BaselineShift -> paint.baselineShift += (paint.ascent() * factor).toInt()
        }
    }
}
