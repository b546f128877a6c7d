/*
 * Keeps a noise row from taking input while its selection animation runs and sets its final
 * selected state. The row is disabled at the start and enabled again on cancel or end. At the end
 * mode 0 marks it selected and any other mode unselected, so one class serves both directions.
 */
package app.noise;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class SelectAnimatorListener extends AnimatorListenerAdapter {
    public final int mode;
    public final NoiseListItemView item;

    public SelectAnimatorListener(NoiseListItemView noiseListItemView, int i) {
        this.mode = i;
        this.item = noiseListItemView;
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
        switch (this.mode) {
            case 0:
                this.item.setEnabled(true);
                break;
            default:
                this.item.setEnabled(true);
                break;
        }
    }

    /**
     * Android's Animator calls onAnimationEnd after onAnimationCancel as well, so a cancelled
     * animation still leaves the row in its final state.
     */
    @Override
    public final void onAnimationEnd(Animator animator) {
        switch (this.mode) {
            case 0:
                NoiseListItemView noiseListItemView = this.item;
                noiseListItemView.setSelected(true);
                noiseListItemView.setEnabled(true);
                break;
            default:
                NoiseListItemView noiseListItemView2 = this.item;
                noiseListItemView2.setSelected(false);
                noiseListItemView2.setEnabled(true);
                break;
        }
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        switch (this.mode) {
            case 0:
                this.item.setEnabled(false);
                break;
            default:
                this.item.setEnabled(false);
                break;
        }
    }
}
