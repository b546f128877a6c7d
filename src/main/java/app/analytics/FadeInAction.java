package app.analytics;

import android.view.View;

import app.compat.AnimationCallback;

/**
 * Ends the fade-in of a view whose visibility was just changed: the view is left fully shown.
 */
public final class FadeInAction implements AnimationCallback {
    public final View target;

    public FadeInAction(View target) {
        this.target = target;
    }

    @Override
    public void onAnimationDone(View view) {
        target.setAlpha(1.0f);
    }
}
