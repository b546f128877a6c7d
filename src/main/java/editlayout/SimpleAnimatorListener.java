/*
 * Merges Android's animator lifecycle, pause and update listener interfaces and gives cancel,
 * pause, repeat and resume empty defaults, so implementers supply only start, end and update.
 */
package editlayout;

import android.animation.Animator;
import android.animation.ValueAnimator;

public interface SimpleAnimatorListener extends Animator.AnimatorListener, Animator.AnimatorPauseListener, ValueAnimator.AnimatorUpdateListener {
    @Override
    public default void onAnimationCancel(Animator animator) {
    }

    @Override
    public default void onAnimationPause(Animator animator) {
    }

    @Override
    public default void onAnimationRepeat(Animator animator) {
    }

    @Override
    public default void onAnimationResume(Animator animator) {
    }
}
