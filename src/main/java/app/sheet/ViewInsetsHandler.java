/*
 * Relays two events to one stored view: inset changes request a new layout, and a finished
 * animation restores full opacity.
 */
package app.sheet;

import android.view.View;

import androidx.core.view.WindowInsetsWrapper;
import androidx.core.view.WindowInsetsListener;

import app.compat.AnimationCallback;

public final class ViewInsetsHandler implements WindowInsetsListener, AnimationCallback {
    public final View view;

    public ViewInsetsHandler(View view) {
        this.view = view;
    }

    @Override
    public WindowInsetsWrapper k(View view, WindowInsetsWrapper insets) {
        this.view.requestLayout();
        // The insets are returned unchanged, so they are not consumed here.
        return insets;
    }

    @Override
    public void onAnimationDone(View animatedView) {
        // The stored view is reset, not the animated view passed in.
        this.view.setAlpha(1.0f);
    }
}
