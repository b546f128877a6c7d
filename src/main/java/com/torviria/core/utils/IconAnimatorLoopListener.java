package com.torviria.core.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.graphics.drawable.Animatable;
import android.view.View;

/**
 * Loops the animator set of a toolbar button's icon: while the button still holds the set under
 * its animation tag, each end starts it again and redraws the icon.
 */
public class IconAnimatorLoopListener extends AnimatorListenerAdapter {

    private final Animatable animatable;
    private final View view;
    private final AnimatorSet set;

    public IconAnimatorLoopListener(Animatable animatable, View view, AnimatorSet set) {
        this.animatable = animatable;
        this.view = view;
        this.set = set;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (view.getTag(IconAnimationLoopCallback.KEY_ICON_ANIMATION) == set) {
            set.start();
            view.invalidate();
        }
    }
}
