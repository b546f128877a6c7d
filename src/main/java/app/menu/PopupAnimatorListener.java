/*
 * Animator listener that toggles the selected state of the owner popup's selectedView around an
 * animation, with the behaviour picked by a kind code.
 */
package app.menu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class PopupAnimatorListener extends AnimatorListenerAdapter {


    public final VListPopupWindow owner;

    /**
     * Kind 0 clears the selection when the animation starts, and kind 1 sets it when the animation
     * ends or is cancelled. Any other value falls back to the adapter's empty callbacks.
     */
    public final int kind;

    public PopupAnimatorListener(VListPopupWindow owner,
                                 int what
    ) {
        this.kind = what;
        this.owner = owner;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        // Cancel is handled like end, so an interrupted kind 1 animation still leaves the view
        // selected.
        switch (this.kind) {
            case 1:
                owner.selectedView.setSelected(true);
                return;
            default:
                super.onAnimationCancel(animator);
                return;
        }
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        switch (this.kind) {
            case 1:
                owner.selectedView.setSelected(true);
                return;
            default:
                super.onAnimationEnd(animator);
                return;
        }
    }

    @Override
    public void onAnimationStart(Animator animator) {
        switch (this.kind) {
            case 0:
                owner.selectedView.setSelected(false);
                return;
            default:
                super.onAnimationStart(animator);
                return;
        }
    }

}
