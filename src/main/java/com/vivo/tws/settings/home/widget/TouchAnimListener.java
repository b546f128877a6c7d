package com.vivo.tws.settings.home.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Finishes a view animation by kind: 0 fades the view in, so it is shown when the animation
 * starts; 1 fades it out, so it is gone when the animation ends; 2 and 3 are the press and
 * restore steps of the press feedback, which leave the alpha at 0.3 and 1.0 when cut off.
 */
public final class TouchAnimListener extends AnimatorListenerAdapter {
    public final int kind;
    public final View view;

    public TouchAnimListener(int kind, View view) {
        this.kind = kind;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        if (kind == 0) {
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (kind == 1) {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // The next step starts from the value the cut-off step would have reached.
        if (kind == 2) {
            view.setAlpha(0.3F);
        } else if (kind == 3) {
            view.setAlpha(1.0F);
        }
    }
}
