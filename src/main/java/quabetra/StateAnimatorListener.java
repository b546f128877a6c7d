package quabetra;

import android.animation.AnimatorListenerAdapter;

/**
 * Listener of a row's state animation; kind 1 is the fade-in of a spatial-audio option row, which
 * needs nothing done when it ends.
 */
public final class StateAnimatorListener extends AnimatorListenerAdapter {
    public final int kind;

    public StateAnimatorListener(int kind) {
        this.kind = kind;
    }
}
