package androidx.appcompat.app;

import android.content.Context;

/**
 * The delegate behind an app-compat screen; e is the context it works in, which also registers
 * the screen's broadcast receivers.
 */
public class s_2 {
    public Context e;

    public s_2(Context context) {
        this.e = context;
    }
}
