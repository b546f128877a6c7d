package androidx.core.view;

import androidx.core.graphics.Insets;

/** Reads the kinds of insets out of one set of window insets. */
public final class InsetsTypeReader {
    public final WindowInsetsCompat insets;

    public InsetsTypeReader(WindowInsetsCompat insets) {
        this.insets = insets;
    }

    /** The insets of the types in typeMask (WindowInsetsCompat.Type bits), for example 15 for the system bars and the keyboard. */
    public Insets f(int typeMask) {
        return insets.getInsets(typeMask);
    }

    /** The insets where the system gestures always win over the app's. */
    public Insets g() {
        return insets.getInsets(WindowInsetsCompat.Type.mandatorySystemGestures());
    }
}
