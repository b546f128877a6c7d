/*
 * Text span that either shifts the baseline by a fraction of the font ascent (type 0) or adds to
 * the horizontal skew (any other type). The same change is applied when measuring and when
 * drawing, so layout and rendering agree.
 */
package app.text;

import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

public final class ShiftSkewSpan extends MetricAffectingSpan {
    public final float amount;
    public final int type;

    public ShiftSkewSpan(int i, float f) {
        this.type = i;
        this.amount = f;
    }

    @Override // android.text.style.CharacterStyle
    public final void updateDrawState(TextPaint textPaint) {
        switch (this.type) {
            case 0:
                // Ascent is negative, so a positive amount raises the text: ascent -20 and amount
                // 0.5 add ceil(-10) = -10 to any shift already present.
                textPaint.baselineShift = (int) (float) Math.ceil(textPaint.ascent() * this.amount) + textPaint.baselineShift;
                return;
            default:
                textPaint.setTextSkewX(textPaint.getTextSkewX() + this.amount);
                return;
        }
    }

    @Override // android.text.style.MetricAffectingSpan
    public final void updateMeasureState(TextPaint textPaint) {
        switch (this.type) {
            case 0:
                textPaint.baselineShift = (int) (float) Math.ceil(textPaint.ascent() * this.amount) + textPaint.baselineShift;
                return;
            default:
                textPaint.setTextSkewX(textPaint.getTextSkewX() + this.amount);
                return;
        }
    }
}
