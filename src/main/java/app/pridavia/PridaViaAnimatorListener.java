/*
 * Restores the tip card's height to WRAP_CONTENT when its height animation ends or is cancelled,
 * so the card is not left at the fixed pixel height that PridaViaHeightUpdater writes on each
 * frame. Mode 0 leaves the card visible afterwards. Any other mode first sets it to GONE, closing
 * it. Both callbacks run the same steps, so a cancel, which the platform follows with an end
 * callback, only repeats work that gives the same result twice.
 */
package app.pridavia;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Animator listeners for {@link PridaViaHelper}.
 */
public final class PridaViaAnimatorListener extends AnimatorListenerAdapter {

    /**
     * 0 keeps the card visible; every other value hides it once the animation stops.
     */
    public final int mode;
    public final PridaViaHelper helper;

    public PridaViaAnimatorListener(final PridaViaHelper helper, final int mode) {
        this.mode = mode;
        this.helper = helper;
    }

    @Override
    public final void onAnimationEnd(final Animator animation) {
        switch (mode) {
            case 0 -> {
                if (helper.tipCard != null) {
                    ViewGroup.LayoutParams params = helper.tipCard.getLayoutParams();
                    if (params != null) {
                        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        helper.tipCard.setLayoutParams(params);
                    }
                }
            }
            default -> {
                if (helper.tipCard != null) {
                    // GONE is set first, so the restored WRAP_CONTENT height only takes effect the
                    // next time the card is made visible.
                    helper.tipCard.setVisibility(View.GONE);
                    ViewGroup.LayoutParams params = helper.tipCard.getLayoutParams();
                    if (params != null) {
                        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        helper.tipCard.setLayoutParams(params);
                    }
                }
            }
        }
    }

    /**
     * Mirrors onAnimationEnd, so a cancelled collapse still hides the card and releases the fixed
     * height.
     */
    @Override
    public final void onAnimationCancel(final Animator animation) {
        switch (mode) {
            case 0 -> {
                if (helper.tipCard != null) {
                    ViewGroup.LayoutParams params = helper.tipCard.getLayoutParams();
                    if (params != null) {
                        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        helper.tipCard.setLayoutParams(params);
                    }
                }
            }
            default -> {
                if (helper.tipCard != null) {
                    helper.tipCard.setVisibility(View.GONE);
                    ViewGroup.LayoutParams params = helper.tipCard.getLayoutParams();
                    if (params != null) {
                        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        helper.tipCard.setLayoutParams(params);
                    }
                }
            }
        }
    }

}
