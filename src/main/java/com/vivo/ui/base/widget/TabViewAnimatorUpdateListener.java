/*
 * Forwards each ValueAnimator frame, with the same tab view, to a static CustomTabView method
 * chosen by type. Type 0 goes to animateIconColor and type 1 to animateTextColor. Any other value
 * goes to animateBackgroundColor.
 */
package com.vivo.ui.base.widget;

import android.animation.ValueAnimator;

public final class TabViewAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final CustomTabView tabView;
    public final int type;

    public TabViewAnimatorUpdateListener(CustomTabView CustomTabView, int i) {
        this.type = i;
        this.tabView = CustomTabView;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        switch (this.type) {
            case 0:
                CustomTabView.animateIconColor(this.tabView, valueAnimator);
                return;
            case 1:
                CustomTabView.animateTextColor(this.tabView, valueAnimator);
                return;
            default:
                CustomTabView.animateBackgroundColor(this.tabView, valueAnimator);
                return;
        }
    }
}
