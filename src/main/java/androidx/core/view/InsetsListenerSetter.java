package androidx.core.view;

import android.view.View;

/** Sets the window-insets listener of a view. */
public final class InsetsListenerSetter {

    private InsetsListenerSetter() {
    }

    /** The listener gets the view's insets from now on; null removes it. */
    public static void u(View view, WindowInsetsListener listener) {
        if (listener == null) {
            ViewCompat.setOnApplyWindowInsetsListener(view, null);
            return;
        }
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> listener.k(v, new WindowInsetsWrapper(insets)).insets);
    }
}
