package com.torviria.core.utils;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Loops a toolbar button's animated icon: while the button still holds this callback under its
 * animation tag, each end starts the animation again.
 */
public class IconAnimationLoopCallback extends Animatable2.AnimationCallback {

    /** The button's tag key for its running icon animation. */
    static final int KEY_ICON_ANIMATION = 2131362880;

    private final View view;
    private final Animatable animatable;

    public IconAnimationLoopCallback(View view, Animatable animatable) {
        this.view = view;
        this.animatable = animatable;
    }

    @Override
    public void onAnimationEnd(Drawable drawable) {
        if (view.getTag(KEY_ICON_ANIMATION) == this) {
            animatable.start();
        }
    }
}
