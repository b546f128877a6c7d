/*
 * Value animator update listener that animates a tab's text colour between two colours captured
 * when the animation was built. On each frame it checks the captured colours against the owner's
 * current selected and default text colours. While they still match, it applies the frame's
 * colour. Otherwise it falls back to the owner's static updateTabTextColor.
 */
package app.tabs.anim;

import android.animation.ValueAnimator;
import android.widget.TextView;

public final class TabTextColorUpdater implements ValueAnimator.AnimatorUpdateListener {
    public final int activeColor;
    public final ValueAnimator animator;
    public final int inactiveColor;
    public final TabLayoutInternal owner;
    public final boolean selected;
    public final TextView textView;

    public TabTextColorUpdater(TabLayoutInternal tabNavigationEngine, int activeColor, boolean selected, int inactiveColor, ValueAnimator valueAnimator, TextView textView) {
        this.owner = tabNavigationEngine;
        this.activeColor = activeColor;
        this.selected = selected;
        this.inactiveColor = inactiveColor;
        this.animator = valueAnimator;
        this.textView = textView;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        TabLayoutInternal tabNavigationEngine = this.owner;
        int activeColor = this.activeColor;
        boolean selected = this.selected;
        // When selected is true, the frame applies only while activeColor equals textColorSelected
        // and inactiveColor equals textColorDefault; when selected is false, the two are swapped.
        // The animated value must be an Integer colour.
        if (activeColor == (selected ? tabNavigationEngine.textColorSelected : tabNavigationEngine.textColorDefault) && this.inactiveColor == (selected ? tabNavigationEngine.textColorDefault : tabNavigationEngine.textColorSelected)) {
            this.textView.setTextColor(((Integer) valueAnimator.getAnimatedValue()).intValue());
            return;
        }
        // The tab colours changed while animating: stop and apply the final colour directly.
        this.animator.cancel();
        TabLayoutInternal.updateTabTextColor(tabNavigationEngine, this.textView, selected);
    }
}
