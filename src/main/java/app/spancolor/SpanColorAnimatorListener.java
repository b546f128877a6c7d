/*
 * Repaints one span range on every animator frame. ClickSpanTextView creates a listener per press
 * or release, fixing the range at creation. Each frame paints that range with the owner's
 * spanColor scaled by the animator's current alpha.
 */
package app.spancolor;

import android.animation.ValueAnimator;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;

public final class SpanColorAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final int end;
    /**
     * Modes 0 and 1 come from the press fade and 2 and 3 from the release fade. Every case below
     * runs the same statement, so the output does not depend on the mode.
     */
    public final int mode;
    /**
     * Read on each frame, so a spanColor change in the middle of a fade shows on the next frame.
     */
    public final ClickSpanTextView owner;
    public final Spannable spannable;
    public final int start;

    public SpanColorAnimatorListener(ClickSpanTextView clickSpanTextView, Spannable spannable, int start, int end, int mode) {
        this.mode = mode;
        this.owner = clickSpanTextView;
        this.spannable = spannable;
        this.start = start;
        this.end = end;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        switch (this.mode) {
            case 0:
                // The animator must carry a float property named alpha. At 0.3, the color
                // 0xFF0000FF is painted as 0x4C0000FF.
                this.spannable.setSpan(new ForegroundColorSpan(ClickSpanTextView.withAlpha(this.owner.spanColor, ((Float) valueAnimator.getAnimatedValue("alpha")).floatValue())), this.start, this.end, 18);
                return;
            case 1:
                this.spannable.setSpan(new ForegroundColorSpan(ClickSpanTextView.withAlpha(this.owner.spanColor, ((Float) valueAnimator.getAnimatedValue("alpha")).floatValue())), this.start, this.end, 18);
                return;
            case 2:
                this.spannable.setSpan(new ForegroundColorSpan(ClickSpanTextView.withAlpha(this.owner.spanColor, ((Float) valueAnimator.getAnimatedValue("alpha")).floatValue())), this.start, this.end, 18);
                return;
            default:
                this.spannable.setSpan(new ForegroundColorSpan(ClickSpanTextView.withAlpha(this.owner.spanColor, ((Float) valueAnimator.getAnimatedValue("alpha")).floatValue())), this.start, this.end, 18);
                return;
        }
    }
}
