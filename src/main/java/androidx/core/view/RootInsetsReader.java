package androidx.core.view;

import android.view.View;

/** Reads the insets that reach a view's window. */
public final class RootInsetsReader {

    private RootInsetsReader() {
    }

    /** The insets of the view's window, or null while the view is not attached. */
    public static WindowInsetsWrapper a(View view) {
        WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(view);
        return insets != null ? new WindowInsetsWrapper(insets) : null;
    }
}
