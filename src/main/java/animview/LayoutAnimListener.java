/*
 * Forwards each frame of a ValueAnimator into one animated property of an AnimLinearLayout, chosen
 * by the kind fixed at construction. Colour kinds store the frame's int and apply it as a
 * background tint. Stroke-width kinds store the float and invalidate the layout so it redraws. The
 * scale and alpha kinds only store the float in the layout's fields and request no redraw
 * themselves.
 */
package animview;

import android.animation.ValueAnimator;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;

import com.vivo.widget.common.AnimLinearLayout;

public final class LayoutAnimListener implements ValueAnimator.AnimatorUpdateListener {
    /**
     * Selects the branch in onAnimationUpdate: 0 and 5 drive colour, 2 scale X, 3 scale Y and 4
     * alpha, while 1 or any other value drives stroke width.
     */
    public final int kind;
    public final AnimLinearLayout layout;

    public LayoutAnimListener(AnimLinearLayout animLinearLayout, int i) {
        this.kind = i;
        this.layout = animLinearLayout;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The animator must produce Integer values for kinds 0 and 5 and Float values for every
        // other kind; otherwise the cast throws ClassCastException on the first frame.
        switch (this.kind) {
            case 0:
                int iIntValue = ((Integer) valueAnimator.getAnimatedValue()).intValue();
                AnimLinearLayout animLinearLayout = this.layout;
                animLinearLayout.currentColor = iIntValue;
                animLinearLayout.setBackgroundTintList(ColorStateList.valueOf(iIntValue));
                // MULTIPLY combines the tint with the background drawable's own pixels instead of
                // replacing them.
                animLinearLayout.setBackgroundTintMode(PorterDuff.Mode.MULTIPLY);
                break;
            case 1:
                float fFloatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                AnimLinearLayout animLinearLayout2 = this.layout;
                animLinearLayout2.currentStrokeWidth = fFloatValue;
                animLinearLayout2.invalidate();
                break;
            case 2:
                this.layout.currentScaleX = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                break;
            case 3:
                this.layout.currentScaleY = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                break;
            case 4:
                this.layout.currentAlpha = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                break;
            case 5:
                int iIntValue2 = ((Integer) valueAnimator.getAnimatedValue()).intValue();
                AnimLinearLayout animLinearLayout3 = this.layout;
                animLinearLayout3.currentColor = iIntValue2;
                animLinearLayout3.setBackgroundTintList(ColorStateList.valueOf(iIntValue2));
                animLinearLayout3.setBackgroundTintMode(PorterDuff.Mode.MULTIPLY);
                break;
            default:
                float fFloatValue2 = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                AnimLinearLayout animLinearLayout4 = this.layout;
                animLinearLayout4.currentStrokeWidth = fFloatValue2;
                animLinearLayout4.invalidate();
                break;
        }
    }
}
