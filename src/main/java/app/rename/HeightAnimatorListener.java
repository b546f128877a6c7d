/*
 * Applies each frame of an integer animation to the height of RenameDialog's warning container,
 * for both its show and hide animations.
 */
package app.rename;

import android.animation.ValueAnimator;

public final class HeightAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final int type;
    public final RenameDialog dialog;

    public HeightAnimatorListener(RenameDialog dialog, int i) {
        this.type = i;
        this.dialog = dialog;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        switch (this.type) {
            case 0:
                RenameDialog renameDialog = this.dialog;
                // The animated value must be an Integer, as ObjectAnimator.ofInt produces;
                // requestLayout makes the new height take effect on the next layout pass. Types 0
                // and 1 behave the same.
                renameDialog.warningContainer.getLayoutParams().height = (Integer) animation.getAnimatedValue();
                renameDialog.warningContainer.requestLayout();
                return;
            default:
                RenameDialog renameDialog2 = this.dialog;
                renameDialog2.warningContainer.getLayoutParams().height = (Integer) animation.getAnimatedValue();
                renameDialog2.warningContainer.requestLayout();
                return;
        }
    }
}
