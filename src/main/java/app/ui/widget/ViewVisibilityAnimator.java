/*
 * Animates a view in and out along two separate state tracks. visible guards the slide pair,
 * slideOut and fadeIn, and fadedIn guards the fade pair, fadeOut and fadeInTracked. Each method
 * returns at once when its flag already matches, so repeated calls never start a second animation.
 * The anchor view supplies the layout direction and the width that slideOut compares against.
 */
package app.ui.widget;

import android.view.View;
import android.view.animation.PathInterpolator;

public final class ViewVisibilityAnimator {

    /** Fade interpolator: cubic-bezier(0.25, 0.1, 0.25, 1). */
    public static final PathInterpolator fadeInterpolator = new PathInterpolator(0.25f, 0.1f, 0.25f, 1.0f);
    /** Emphasized interpolator: cubic-bezier(0.33, 0, 0.67, 1). */
    public static final PathInterpolator emphasizedInterpolator = new PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f);
    /** Slide interpolator: cubic-bezier(0.25, 0.1, 0.25, 1). */
    public final static PathInterpolator slideInterpolator = new PathInterpolator(0.25f, 0.1f, 0.25f, 1.0f);
    public final View anchor;
    public boolean fadedIn = false;
    public boolean visible = true;
    public boolean pendingUpdate;

    public ViewVisibilityAnimator(View root) {
        this.anchor = root;
    }

    /** Hide the view with a left/right translation animation. */
    public final void slideOut(View view) {
        if (!visible) return;
        visible = false;

        boolean rtl = (anchor.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL);
        // The view slides off only when it touches the anchor's outer edge: in RTL its left must
        // be 0, in LTR its right must equal the anchor width. Otherwise it fades in place. For
        // example, with anchor width 1080, view right 1080 and width 200, translationX becomes
        // 200.
        int width = Math.max(view.getWidth(), view.getWidth());
        float translation;
        if (rtl) {
            boolean isAtLeft = view.getLeft() == 0;
            translation = isAtLeft ? -width : 0f;
        } else {
            boolean isAtRight = view.getRight() == anchor.getWidth();
            translation = isAtRight ? width : 0f;
        }

        view.animate()
                .alpha(0f)
                .translationX(translation)
                .setDuration(150L)
                .setInterpolator(slideInterpolator)
                .start();
    }

    /** Hide the view with a fade animation. */
    public final void fadeOut(View view) {
        // The fade pair runs for 200 ms and the slide pair for 150 ms, and fadeOut also resets
        // translationX to 0.
        if (!fadedIn) return;
        fadedIn = false;
        view.animate()
                .alpha(0f)
                .translationX(0f)
                .setDuration(200L)
                .setInterpolator(fadeInterpolator)
                .start();
    }

    /** Show the view, sliding it back to its resting position. */
    public final void fadeIn(View view) {
        if (visible) return;
        visible = true;
        // Restores alpha 1 and translationX 0, undoing slideOut, but leaves fadedIn unchanged.
        view.animate()
                .alpha(1f)
                .translationX(0f)
                .setDuration(150L)
                .setInterpolator(slideInterpolator)
                .start();
    }

    /** Show the view with a fade animation. */
    public final void fadeInTracked(View view) {
        if (fadedIn) return;
        fadedIn = true;
        // Only this method attaches an update listener, built in mode 0, which does no work per
        // frame.
        view.animate()
                .alpha(1f)
                .translationX(0f)
                .setDuration(200L)
                .setInterpolator(fadeInterpolator)
                .setUpdateListener(new MultiUpdateListener(this, 0, view))
                .start();
    }
}
