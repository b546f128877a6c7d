/*
 * Recolours a fixed character range of a Spannable on every animation frame. Each update reads the
 * animator's "alpha" value and combines it with the target view's current spanColor through
 * ClickableSpanTextView.withAlpha. It then sets a new ForegroundColorSpan from start to end. All
 * four mode branches do the same work, so mode does not change the result. Because spanColor is
 * read again on each frame, a colour written by ClickableSpanView during the animation appears on
 * the next frame.
 */
package app.media.ui;

import android.animation.ValueAnimator;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;

import com.vivo.commonbase.widget.ClickableSpanTextView;

public final class SpanColorAnimator implements ValueAnimator.AnimatorUpdateListener {
    public final ClickableSpanTextView target;

    public final Spannable spannable;

    public final int start;

    public final int end;

    public final int mode;

    public SpanColorAnimator(ClickableSpanTextView textView, Spannable spannable, int start, int end, int mode) {
        this.mode = mode;
        this.spannable = spannable;
        this.start = start;
        this.end = end;
        this.target = textView;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {

        switch (this.mode) {
            case 0:
                Spannable spannable = this.spannable;
                // The animator must animate a float property named "alpha"; getAnimatedValue
                // returns null for an unknown name, and unboxing that null throws.
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(ClickableSpanTextView.withAlpha(this.target.spanColor, ((Float) animator.getAnimatedValue("alpha")).floatValue()));
                int endIndex = this.end;
                // Flag 18 is Spanned.SPAN_INCLUSIVE_INCLUSIVE, so text inserted at either edge
                // joins the span; start and end must lie within the spannable, or setSpan throws.
                spannable.setSpan(colorSpan, this.start, endIndex, 18);
                return;
            case 1:
                Spannable spannable2 = this.spannable;
                ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(ClickableSpanTextView.withAlpha(this.target.spanColor, ((Float) animator.getAnimatedValue("alpha")).floatValue()));
                int endIndex2 = this.end;
                spannable2.setSpan(colorSpan2, this.start, endIndex2, 18);
                return;
            case 2:
                Spannable spannable3 = this.spannable;
                ForegroundColorSpan colorSpan3 = new ForegroundColorSpan(ClickableSpanTextView.withAlpha(this.target.spanColor, ((Float) animator.getAnimatedValue("alpha")).floatValue()));
                int endIndex3 = this.end;
                spannable3.setSpan(colorSpan3, this.start, endIndex3, 18);
                return;
            default:
                Spannable spannable4 = this.spannable;
                ForegroundColorSpan colorSpan4 = new ForegroundColorSpan(ClickableSpanTextView.withAlpha(this.target.spanColor, ((Float) animator.getAnimatedValue("alpha")).floatValue()));
                int endIndex4 = this.end;
                spannable4.setSpan(colorSpan4, this.start, endIndex4, 18);
                return;
        }
    }
}
