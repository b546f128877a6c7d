/*
 * Animator listener whose behaviour is set by mode, fixed in a constructor together with its
 * target. One boolean flag is shared between the start, cancel and end callbacks. In mode 1 the
 * flag records a cancel so that the next end callback is skipped once. In mode 2 it records that a
 * hardware layer was added at start so that end can remove it. Mode 0 copies the flag onto a
 * TextView's selected state. For start and cancel, modes without their own branch fall back to
 * AnimatorListenerAdapter.
 */
package app.tabs.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.ViewCompatHelper;
import androidx.recyclerview.widget.FastScroller;

import app.color.theme.PropertyAccessor;

import app.transition.ViewTransitionUtils;

import java.util.WeakHashMap;

/**
 * Branches of TabAnimationListener for kinds no file constructs; they need classes the tree lacks.
 * Kept out of the build (left-out).
 */
final class TabAnimationListenerUnused extends AnimatorListenerAdapter {
    public final int mode;
    /**
     * Its meaning depends on mode: a cancel was seen (1), this listener added a layer (2), or the
     * selected state to apply (0).
     */
    public boolean flag;
    public final Object target;

    // TabAnimationListener's three listener methods, with the branches of modes 1 (fast scroller)
    // and 2 (view layer), and the constructors of those modes.
    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public void onAnimationCancel(Animator animator) {
        int mode = this.mode;
        if (mode != 1) {
            super.onAnimationCancel(animator);
        } else {
            // A cancelled animator still calls onAnimationEnd; the flag tells that call to skip
            // the state update.
            this.flag = true;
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
            case 1:
                FastScroller scroller = (FastScroller) obj;
                // The flag is reset here so a later run of the same animator is handled normally.
                if (this.flag) {
                    this.flag = false;
                    return;
                } else if (((Float) scroller.mShowHideAnimator.getAnimatedValue()).floatValue() == 0.0f) {
                    scroller.mAnimationState = 0;
                    scroller.setState(0);
                    return;
                } else {
                    scroller.mAnimationState = 2;
                    scroller.mRecyclerView.invalidate();
                    return;
                }
            default:
                View view = (View) obj;
                PropertyAccessor propertyAccessor = ViewTransitionUtils.propertyAccessor;
                // Transition alpha is reset to 1 for every mode other than 0 and 1, whether or not
                // a layer was added.
                view.setTransitionAlpha(1.0f);
                if (this.flag) {
                    // Layer type 0 is View.LAYER_TYPE_NONE; only a layer this listener added at
                    // start is removed, so a layer the view already had stays.
                    view.setLayerType(0, null);
                    return;
                }
                return;
        }
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public void onAnimationStart(Animator animator) {
        int mode = this.mode;
        if (mode != 2) {
            super.onAnimationStart(animator);
            return;
        }
        View view = (View) this.target;
        WeakHashMap weakHashMap = ViewCompatHelper.a;
        // A hardware layer (2, View.LAYER_TYPE_HARDWARE) is added only when the view has
        // overlapping rendering and has no layer yet.
        if (view.hasOverlappingRendering() && view.getLayerType() == 0) {
            this.flag = true;
            view.setLayerType(2, null);
        }
    }

    public TabAnimationListenerUnused(FastScroller scroller) {
        this.mode = 1;
        this.target = scroller;
        this.flag = false;
    }

    public TabAnimationListenerUnused(View view) {
        this.mode = 2;
        this.flag = false;
        this.target = view;
    }
}
