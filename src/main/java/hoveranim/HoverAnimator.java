package hoveranim;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import com.vivo.widget.hover.base.HoverAnimationCallback;
import com.vivo.widget.hover.view.TargetView;

/**
 * Moves the hovered target with the pointer and plays its press and release: a press shrinks the
 * view by its scale coefficient (1.08 gives 0.92), a release brings it back to full size, and
 * leaving restores the view's original alpha and translation.
 */
public class HoverAnimator extends HoverAnimationCallback {
    private static final long PRESS_DURATION = 150L;

    public final int kind;

    public HoverAnimator(int kind) {
        this.kind = kind;
    }

    @Override
    public void enterTarget(TargetView view) {
        if (view != null) {
            view.clearTarget(false, true, true);
        }
    }

    @Override
    public void leaveTarget(TargetView view) {
        if (view != null && !view.isForbidAnim()) {
            view.clearTarget();
        }
    }

    /**
     * The target follows the pointer's movement by the scale factors, from its original
     * translation: a move of 20 px with factor 0.05 shifts it 1 px.
     */
    @Override
    public void moveTarget(TargetView target, int x, int y, float scaleX, float scaleY) {
        if (target == null || target.getTargetView() == null) {
            return;
        }
        View view = target.getTargetView();
        target.setTranslationX(view.getTranslationX() + x * scaleX);
        target.setTranslationY(view.getTranslationY() + y * scaleY);
    }

    @Override
    public void onFocus(TargetView target) {
        enterTarget(target);
    }

    @Override
    public void startPress(TargetView target) {
        if (target == null || target.getTargetView() == null) {
            return;
        }
        target.setDown(true);
        AnimatorSet set = scaleTo(target.getTargetView(), 1.0f - (target.getScaleCoefficient() - 1.0f));
        target.setDownAnimatorSet(set);
        set.start();
    }

    @Override
    public void startRelease(TargetView target) {
        if (target == null || target.getTargetView() == null) {
            return;
        }
        target.setDown(false);
        AnimatorSet set = scaleTo(target.getTargetView(), 1.0f);
        target.setUpAnimatorSet(set);
        set.start();
    }

    @Override
    public void exitWithRelease(TargetView target) {
        // Leaving cancels the running sets, so the release is started after it.
        leaveTarget(target);
        startRelease(target);
    }

    private static AnimatorSet scaleTo(View view, float scale) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, View.SCALE_X, scale),
                ObjectAnimator.ofFloat(view, View.SCALE_Y, scale));
        set.setDuration(PRESS_DURATION);
        return set;
    }
}
