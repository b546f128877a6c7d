/*
 * Static helpers that build and start ObjectAnimator animations on a view's alpha, translationY or
 * height. Each attaches an AnimationEndListener whose type decides what happens on end and cancel.
 * fadeIn, fadeOut and translateY use the view's tag as a slot for the running animator: each
 * cancels any ObjectAnimator found there before storing and starting its own, so starting one
 * stops the previous one stored there. The other helpers leave the tag alone. The static
 * initializer builds three PathInterpolatorCompat curves once, and every caller shares them.
 * applyPressFeedback instead wires a pair of animators to a touch listener.
 */
package app.compat;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.view.View;
import android.view.animation.Interpolator;

import com.vivo.tws.settings.home.widget.TouchAnimListener;
import com.vivo.ui.base.widget.TwsBaseActivity;
import androidx.core.view.animation.PathInterpolatorCompat;
import logutil.TwsLogUtils;
import app.util3.ViewHeightUpdater;

public abstract class AnimationUtils2 {

    /**
     * Cubic Bezier curve used by translateY; the four arguments are its two control points.
     */
    public static final Interpolator easeInterpolator;
    public static final Interpolator easeInOutInterpolator;
    public static final Interpolator decelerateInterpolator;

    static {
        easeInterpolator = PathInterpolatorCompat.create(0.25f,0.1f,0.25f,1.0f);
        easeInOutInterpolator = PathInterpolatorCompat.create(0.33f, 0.0f, 0.67f, 1.0f);
        decelerateInterpolator = PathInterpolatorCompat.create(0.25f, 0.45f,0.3f, 1.0f);
    }

    public static void fadeIn(View view, AnimationCallback callback) {
        ObjectAnimator animator;
        if (view == null) {
            return;
        }

        // The cancel must come before setTag below. Cancelling runs the old listener at once, and
        // for types 1 and 4 with a callback it clears the tag, which would erase the new animator
        // if it were already stored.
        Object animatorObj = view.getTag();
        if (animatorObj instanceof ObjectAnimator) {
            TwsLogUtils.logDebug("AnimationUtils", "applyAppearAnim, cancel else animator");
            ObjectAnimator alphaAnimator = (ObjectAnimator) animatorObj;
            alphaAnimator.cancel();
        }

        // Always starts from alpha 0, so a view that is half faded in jumps to transparent first;
        // runs 300 ms on the ease-in-out curve.
        animator = ObjectAnimator.ofFloat(view, "alpha", 0.0F, 1.0F).setDuration(300L);
        animator.setInterpolator(easeInOutInterpolator);
        animator.addListener(new AnimationEndListener(callback, view, 4));
        view.setTag(animator);
        animator.start();
    }

    public static void fadeInFromDim(View view, AnimationCallback callback) {
        if (view == null) {
            return;
        }

        // Starts from 0.3 rather than 0; type 6 takes the listener's default branch, so the
        // callback fires on end only, never on cancel.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 0.3F, 1.0F).setDuration(150L);
        animator.setInterpolator(easeInOutInterpolator);
        animator.addListener(new AnimationEndListener(callback, view, 6));
        animator.start();
    }

    public static void crossFade(View fromView, View toView, AnimationCallback fromCallback, AnimationCallback toCallback) {
        // If either view is null nothing runs and neither callback is called; the set's single
        // listener handles both views.
        if (fromView != null && toView != null) {
            ObjectAnimator fadeOut = ObjectAnimator.ofFloat(fromView, "alpha", 1.0F,0.0F);
            ObjectAnimator fadeIn  = ObjectAnimator.ofFloat(toView, "alpha",0.0F,1.0F);
            AnimatorSet set = (new AnimatorSet()).setDuration(200L);
            set.setInterpolator(easeInOutInterpolator);
            set.addListener(new CrossFadeListener(fromView, toView,
                    fromCallback, toCallback));
            set.playTogether(fadeOut, fadeIn);
            set.start();
        }
    }

    public static void animateAlpha(View view, AnimationCallback callback,
                             float from, float to, long duration) {
        if (view == null) {
            return;
        }

        // The caller chooses range and duration; no tag bookkeeping, so a fadeIn or fadeOut
        // running on the same view is not cancelled.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", from, to).setDuration(duration);
        animator.setInterpolator(easeInOutInterpolator);
        animator.addListener(new AnimationEndListener(callback, view, 3));
        animator.start();
    }

    public static void fadeOut(View view, boolean fromCurrentAlpha, AnimationCallback callback) {
        ObjectAnimator animator;
        if (view == null) {
            return;
        }

        // Alpha is read before the old animator is cancelled, because cancelling a fade-in that
        // has a callback snaps alpha to 1; reading afterwards would yield 1 instead of, say, 0.6.
        float currentAlpha = view.getAlpha();
        Object animatorObj = view.getTag();
        if (animatorObj instanceof ObjectAnimator) {
            TwsLogUtils.logDebug("AnimationUtils", "applyDisappearAnim, cancel else animator");
            ObjectAnimator alphaAnimator = (ObjectAnimator) animatorObj;
            alphaAnimator.cancel();
        }

        // With fromCurrentAlpha false the fade restarts from 1, so a view at 0.6 jumps to fully
        // opaque first.
        animator = ObjectAnimator.ofFloat(view, "alpha", fromCurrentAlpha
                ? currentAlpha : 1.0F, 0.0F).setDuration(200L);
        animator.setInterpolator(easeInOutInterpolator);
        animator.addListener(new AnimationEndListener(callback, view, 1));
        view.setTag(animator);
        animator.start();
    }

    public static void fadeWithInterpolator(View view, AnimationCallback callback,
                               TimeInterpolator timeInterpolator, boolean showAnim) {
        ObjectAnimator animator;
        if (view == null) {
            return;
        }

        // showAnim picks 0 to 1 or 1 to 0; the caller supplies the curve, and type 5 calls back on
        // end only.
        if (showAnim) {
            animator = ObjectAnimator.ofFloat(view, "alpha", 0.0F, 1.0F);
        } else {
            animator = ObjectAnimator.ofFloat(view, "alpha", 1.0F, 0.0F);
        }

        animator.setDuration(200L);
        animator.setInterpolator(timeInterpolator);
        animator.addListener(new AnimationEndListener(callback, view, 5));
        animator.start();
    }

    public static void applyPressFeedback(View view) {
        if (view == null) {
            return;
        }

        // Press dims from 1 to 0.3 and restore returns from 0.3 to 1, both 200 ms; the touch
        // listener decides which one runs.
        ObjectAnimator pressAnimator = ObjectAnimator.ofFloat(view, "alpha", 1.0F, 0.3F).setDuration(200L);
        pressAnimator.setInterpolator(decelerateInterpolator);
        pressAnimator.addListener(new TouchAnimListener(2, view));
        ObjectAnimator restoreAnimator = ObjectAnimator.ofFloat(view, "alpha", 0.3F, 1.0F).setDuration(200L);
        restoreAnimator.setInterpolator(decelerateInterpolator);
        restoreAnimator.addListener(new TouchAnimListener(3, view));
        // Replaces any touch listener already set on the view.
        view.setOnTouchListener(new PressFeedbackTouchListener(restoreAnimator, pressAnimator));
    }

    public static void translateY(View view, float fromY, float toY, AnimationCallback callback) {
        ObjectAnimator animator;
        if (view == null) {
            return;
        }

        Object animatorObj = view.getTag();
        if (animatorObj instanceof ObjectAnimator) {
            TwsLogUtils.logDebug("AnimationUtils", "applyTransitionYAnim, cancel else animator");
            ObjectAnimator translationAnimator = (ObjectAnimator) animatorObj;
            translationAnimator.cancel();
        }

        // 250 ms on easeInterpolator; fromY is applied at start, so passing a value other than the
        // current translation makes the view jump.
        animator = ObjectAnimator.ofFloat(view, "translationY", fromY, toY).setDuration(250L);
        animator.setInterpolator(easeInterpolator);
        animator.addListener(new AnimationEndListener(callback, view, 2));
        view.setTag(animator);
        animator.start();
    }

    public static int getAnimResId(TwsBaseActivity context, String name) {
        try {
            // Looks the name up among the framework's own anim resources. getIdentifier returns 0
            // for an unknown name, while -1 marks an exception, such as one from a null context.
            return context.getResources().getIdentifier(name, "anim", "android");
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("AnimationUtils",
                    "getAnimRes error", e);
            return -1;
        }
    }

    public static void animateHeight(View root, int beforeHeight, int afterHeight,
                                     AnimationCallback callback) {

        // No null check on root; ViewHeightUpdater receives every frame, and type 0 calls back on
        // both end and cancel.
        ObjectAnimator animator = ObjectAnimator.ofInt(root, "height",
                beforeHeight, afterHeight);
        animator.setDuration(300L);
        animator.addUpdateListener(new ViewHeightUpdater(3, root));
        animator.addListener(new AnimationEndListener(callback, root, 0));
        animator.start();
    }
}
