package com.vivo.tws.settings.home.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Ends one colour animator of a noise item: a finished (not cancelled) animator is taken out of
 * runningAnimators. part is 1 for the title, 2 the icon and 3 the indicator; endColor is the
 * colour it ran to.
 */
public final class NoiseColorAnimatorListener extends AnimatorListenerAdapter {
    public final VivoNoiseReductionPreference preference;
    public final int mode;
    public final int part;
    public final int endColor;
    public final Animator animator;
    public boolean cancelled;

    public NoiseColorAnimatorListener(VivoNoiseReductionPreference preference, int mode, int part, int endColor, Animator animator) {
        this.preference = preference;
        this.mode = mode;
        this.part = part;
        this.endColor = endColor;
        this.animator = animator;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        this.cancelled = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // A cancelled animator was already cleared from the list by whoever cancelled it.
        if (!this.cancelled) {
            this.preference.runningAnimators.remove(this.animator);
        }
    }
}
