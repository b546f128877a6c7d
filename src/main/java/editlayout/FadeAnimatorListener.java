/*
 * Replaces a ToolbarButton's text behind a fade. At animation start the text alpha drops to 0 and
 * the stored text is applied; each frame then copies the animator's "alpha" value to the text
 * alpha, and the end forces alpha back to 1. Because text is a mutable field, it can be changed
 * before the animation starts.
 */
package editlayout;

import android.animation.Animator;
import android.animation.ValueAnimator;

public final class FadeAnimatorListener implements SimpleAnimatorListener {
    public final ToolbarButton target;
    public CharSequence text;

    public FadeAnimatorListener(ToolbarButton toolbarButton, CharSequence charSequence) {
        this.target = toolbarButton;
        this.text = charSequence;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        ToolbarButton.updateTextAlpha(this.target, 1.0f);
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        ToolbarButton toolbarButton = this.target;
        // Alpha is zeroed before the text is replaced, so the new text is not drawn at full
        // opacity before the first frame.
        ToolbarButton.updateTextAlpha(toolbarButton, 0.0f);
        toolbarButton.setButtonText(this.text, false);
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        float floatValue = ((Float) valueAnimator.getAnimatedValue("alpha")).floatValue();
        ToolbarButton.updateTextAlpha(this.target, floatValue);
    }
}
