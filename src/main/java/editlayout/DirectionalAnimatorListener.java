/*
 * Drives one alpha animation on a ToolbarButton. On each frame it forwards the animator's "alpha"
 * value to either the button's drawable alpha or its text alpha. The direction given at
 * construction picks the target and its fixed values: 0 targets the drawable, with 1 at start and
 * -1 at end. 1 does the same for the text. Any other value targets the drawable with 0 at start
 * and 1 at end. The start and end values are set independently of the frames, so the button holds
 * them before the first update and after the last.
 */
package editlayout;

import android.animation.Animator;
import android.animation.ValueAnimator;

public final class DirectionalAnimatorListener implements SimpleAnimatorListener {
    /**
     * 0 selects the drawable and 1 the text; any other value selects the drawable with the 0-to-1
     * start and end values.
     */
    public final int direction;
    public final ToolbarButton target;

    public DirectionalAnimatorListener(ToolbarButton toolbarButton, int direction) {
        this.direction = direction;
        this.target = toolbarButton;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        switch (this.direction) {
            case 0:
                ToolbarButton.updateDrawableAlpha(this.target, -1.0f);
                return;
            case 1:
                ToolbarButton.updateTextAlpha(this.target, -1.0f);
                return;
            default:
                ToolbarButton.updateDrawableAlpha(this.target, 1.0f);
                return;
        }
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        switch (this.direction) {
            case 0:
                ToolbarButton.updateDrawableAlpha(this.target, 1.0f);
                return;
            case 1:
                ToolbarButton.updateTextAlpha(this.target, 1.0f);
                return;
            default:
                ToolbarButton.updateDrawableAlpha(this.target, 0.0f);
                return;
        }
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        switch (this.direction) {
            case 0:
                // The animator must have a float property named "alpha"; otherwise
                // getAnimatedValue returns null and the unboxing throws.
                float floatValue = ((Float) valueAnimator.getAnimatedValue("alpha")).floatValue();
                ToolbarButton.updateDrawableAlpha(this.target, floatValue);
                return;
            case 1:
                float floatValue2 = ((Float) valueAnimator.getAnimatedValue("alpha")).floatValue();
                ToolbarButton.updateTextAlpha(this.target, floatValue2);
                return;
            default:
                float floatValue3 = ((Float) valueAnimator.getAnimatedValue("alpha")).floatValue();
                ToolbarButton.updateDrawableAlpha(this.target, floatValue3);
                return;
        }
    }
}
