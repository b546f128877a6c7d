/*
 * Listens to a NoiseSceneItemView's select set (mode 0) or deselect set (any other mode). The view
 * is disabled when play starts and enabled again on cancel or end, and at the end it also commits
 * setSelected(true) or setSelected(false). Because Animator.cancel() calls onAnimationCancel and
 * then onAnimationEnd, a cancelled set still commits its state.
 */
package app.noise;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class SceneItemAnimatorListener extends AnimatorListenerAdapter {
    public final int mode;
    public final NoiseSceneItemView itemView;

    public SceneItemAnimatorListener(NoiseSceneItemView itemView, int mode) {
        this.mode = mode;
        this.itemView = itemView;
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
        switch (mode) {
            case 0: {
                itemView.setEnabled(true);
                break;
            }
            default: {
                itemView.setEnabled(true);
            }
        }
    }

    /**
     * setSelected runs before setEnabled(true), so a listener notified by it still sees the view
     * disabled.
     */
    @Override
    public final void onAnimationEnd(Animator animator) {
        final NoiseSceneItemView itemView;
        switch (mode) {
            case 0: {
                itemView = this.itemView;
                itemView.setSelected(true);
                itemView.setEnabled(true);
                break;
            }
            default: {
                itemView = this.itemView;
                itemView.setSelected(false);
                itemView.setEnabled(true);
            }
        }
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        switch (mode) {
            case 0: {
                itemView.setEnabled(false);
                break;
            }
            default: {
                itemView.setEnabled(false);
            }
        }
    }
}
