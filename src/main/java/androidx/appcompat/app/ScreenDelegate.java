package androidx.appcompat.app;

import android.content.Context;

/**
 * The delegate behind an app-compat screen; e is the context it works in, which also registers
 * the screen's broadcast receivers.
 */
public class ScreenDelegate {
    public Context e;

    public ScreenDelegate(Context context) {
        this.e = context;
    }
}
