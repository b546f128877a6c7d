/*
 * One listener serves several targets: type picks a branch in each callback, and target is cast to
 * the class that branch expects. Type 8 clears the same two fields on the overlay layout on cancel
 * and on end. Type 9 forwards start and end to each callback registered on the animated drawable.
 * Types 1, 10 and 13 act only on end, and a type with no branch in a callback does nothing there.
 */
package app.rename;

import android.animation.Animator;

import androidx.appcompat.widget.ActionBarOverlayLayout;

import com.google.android.material.behavior.HideBottomViewOnScrollBehavior;
import com.google.android.material.textfield.o_2;

import app.common.BtDeviceUtils;

import java.util.ArrayList;

/**
 * Branches of AnimatorCallbackAdapter for kinds no file constructs; they need classes the tree lacks.
 * Kept out of the build (left-out).
 */
final class AnimatorCallbackAdapterUnused extends android.animation.AnimatorListenerAdapter {
    /**
     * Must match the class of target, or the cast in the chosen branch throws ClassCastException.
     */
    public final int type;
    public final Object target;

    AnimatorCallbackAdapterUnused(int type, Object obj) {
        this.type = type;
        this.target = obj;
    }

    /**
     * A cancelled animator still calls onAnimationEnd afterwards, so type 8 assigns the same two
     * values again there, which changes nothing.
     */
    @Override
    public void onAnimationCancel(Animator animation) {
        switch (this.type) {
            case 8:
                ActionBarOverlayLayout actionBarOverlayLayout = (ActionBarOverlayLayout) this.target;
                actionBarOverlayLayout.w = null;
                actionBarOverlayLayout.j = false;
                return;
        }
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        switch (this.type) {
            // Type 1 has no cancel branch; on cancel, field c is cleared by the end callback that
            // follows.
            case 1:
                ((HideBottomViewOnScrollBehavior) this.target).c = null;
                return;
            case 8:
                ActionBarOverlayLayout actionBarOverlayLayout = (ActionBarOverlayLayout) this.target;
                actionBarOverlayLayout.w = null;
                actionBarOverlayLayout.j = false;
                return;
            case 9:
                androidx.vectordrawable.graphics.drawable.g_2 animatedDrawable = (androidx.vectordrawable.graphics.drawable.g_2) this.target;
                // Iterates a copy, so a callback that changes the original list can't disturb the
                // loop.
                ArrayList arrayList = new ArrayList(animatedDrawable.e);
                int size = arrayList.size();
                for (int index = 0; index < size; index++) {
                    ((androidx.vectordrawable.graphics.drawable.Animatable2Compat.AnimationCallback) arrayList.get(index)).onAnimationEnd(animatedDrawable);
                }
                return;
            // Sets the checked state from the target's stored flag first, then starts its animator
            // p.
            case 10:
                o_2 textField = (o_2) this.target;
                textField.c.setChecked(textField.j);
                textField.p.start();
                return;
            case 13:
                ((BtDeviceUtils) this.target).endAnimation();
                // Removes itself so a reused animator won't call endAnimation again.
                animator.removeListener(this);
                return;
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
        switch (this.type) {
            case 9:
                androidx.vectordrawable.graphics.drawable.g_2 animatedDrawable = (androidx.vectordrawable.graphics.drawable.g_2) this.target;
                ArrayList arrayList = new ArrayList(animatedDrawable.e);
                int size = arrayList.size();
                // The size is read once from the copy, so a callback added during dispatch is
                // first called on the next start.
                for (int index = 0; index < size; index++) {
                    ((androidx.vectordrawable.graphics.drawable.Animatable2Compat.AnimationCallback) arrayList.get(index)).onAnimationStart(animatedDrawable);
                }
                return;
        }
    }
}
