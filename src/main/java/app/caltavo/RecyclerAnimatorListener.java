/*
 * Puts back the saved previousHighlightBackground on the highlighted child of a VRecyclerView when
 * a highlight animation stops. Kind 0 does this only on cancel, so the animated background stays
 * after a normal end. Every other kind does it on both cancel and end. Start and repeat events do
 * nothing for any kind.
 */
package app.caltavo;

import android.animation.Animator;

import com.torviria.widget.recyclerview.VRecyclerView;

public final class RecyclerAnimatorListener implements Animator.AnimatorListener {
    /**
     * Fixed at construction; only 0 behaves differently, by skipping the restore in
     * onAnimationEnd.
     */
    public final int kind;
    public final VRecyclerView recyclerView;

    public RecyclerAnimatorListener(VRecyclerView vRecyclerView, int i) {
        this.kind = i;
        this.recyclerView = vRecyclerView;
    }

    private final void ignoreOtherStart(Animator animator) {
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationCancel(Animator animator) {
        switch (this.kind) {
            case 0:
                VRecyclerView vRecyclerView = this.recyclerView;
                // highlightedChild and previousHighlightBackground must be set before the
                // animation starts, because the saved background is put straight back here.
                vRecyclerView.highlightedChild.setBackground(vRecyclerView.previousHighlightBackground);
                return;
            default:
                VRecyclerView vRecyclerView2 = this.recyclerView;
                vRecyclerView2.highlightedChild.setBackground(vRecyclerView2.previousHighlightBackground);
                return;
        }
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationEnd(Animator animator) {
        switch (this.kind) {
            case 0:
                // Kind 0 keeps the last animated background once the animation finishes normally.
                return;
            default:
                VRecyclerView vRecyclerView = this.recyclerView;
                vRecyclerView.highlightedChild.setBackground(vRecyclerView.previousHighlightBackground);
                return;
        }
    }

    private final void ignoreRepeat(Animator animator) {
    }

    private final void ignoreEnd(Animator animator) {
    }

    private final void ignoreOtherRepeat(Animator animator) {
    }

    private final void ignoreStart(Animator animator) {
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationRepeat(Animator animator) {
        switch (this.kind) {
        }
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationStart(Animator animator) {
        switch (this.kind) {
        }
    }
}
