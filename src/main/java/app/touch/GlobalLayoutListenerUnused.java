package app.touch;

import androidx.compose.ui.platform.y_2;

/**
 * Branches of GlobalLayoutListener for kinds no file constructs; they need classes the tree lacks.
 * Kept out of the build (left-out).
 */
final class GlobalLayoutListenerUnused {

    // GlobalLayoutListener.onGlobalLayout(), every kind other than 0
    public final void onGlobalLayout() {
        switch (kind) {
            default -> ((y_2) target).F();
        }
    }
}
