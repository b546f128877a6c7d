package app.tabs.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.widget.TextView;

/**
 * One listener with three behaviours, fixed by the constructor used; target always has the type
 * its mode expects. Modes 1 and 2 are in TabAnimationListenerUnused.
 */
public final class TabAnimationListener extends AnimatorListenerAdapter {
    // 0: text view selection, 1: fast scroller show/hide, 2: view layer handling
    public final int mode;
    /**
     * Mode 0 holds the selected state to apply at the end. Mode 1 is set on cancel so the next end
     * is ignored. Mode 2 is true when this listener added a hardware layer.
     */
    public boolean flag;
    public final Object target;

    public TabAnimationListener(TextView textView, boolean selected) {
        this.mode = 0;
        this.target = textView;
        this.flag = selected;
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public void onAnimationCancel(Animator animator) {
        int mode = this.mode;
        if (mode != 1) {
            super.onAnimationCancel(animator);
        }
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public final void onAnimationEnd(Animator animator) {
        int mode = this.mode;
        Object obj = this.target;
        switch (mode) {
            case 0:
                ((TextView) obj).setSelected(this.flag);
                return;
        }
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public void onAnimationStart(Animator animator) {
        int mode = this.mode;
        if (mode != 2) {
            super.onAnimationStart(animator);
        }
    }
}
