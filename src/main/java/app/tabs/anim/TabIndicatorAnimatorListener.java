/*
 * Animator listener that passes the animation's start or end to the static applyEffectShowHide on
 * the indicator's tab layout. Which event it reacts to depends on the mode fixed at construction:
 * mode 0 reacts only to start and passes true, and any other mode reacts only to end and passes
 * false.
 */
package app.tabs.anim;

import android.animation.Animator;

public final class TabIndicatorAnimatorListener implements Animator.AnimatorListener {
    public final TabIndicatorLayout indicator;
    public final int mode;

    public TabIndicatorAnimatorListener(TabIndicatorLayout effectEntry, int mode) {
        this.mode = mode;
        this.indicator = effectEntry;
    }

    private final void reserveStartHookA(Animator animator) {
    }

    private final void reserveStartHookB(Animator animator) {
    }

    private final void reserveStartHookC(Animator animator) {
    }

    private final void reserveStartHookD(Animator animator) {
    }

    private final void reserveStartHookE(Animator animator) {
    }

    private final void reserveStartHookF(Animator animator) {
    }

    /**
     * Cancel and repeat read the mode but do nothing in any mode.
     */
    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationCancel(Animator animator) {
        int mode = this.mode;
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationEnd(Animator animator) {
        // In any nonzero mode the end passes false; in mode 0 the end does nothing.
        if (this.mode != 0) {
            TabLayoutInternal.applyEffectShowHide(this.indicator.tabLayout, false);
        }
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationRepeat(Animator animator) {
        int mode = this.mode;
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationStart(Animator animator) {
        // Only mode 0 reacts to the start.
        if (this.mode != 0) {
            return;
        }
        TabLayoutInternal.applyEffectShowHide(this.indicator.tabLayout, true);
    }
}
