// Stand-in for the system's material SDK (blur and vibrancy materials drawn behind views), which
// is not on the class path. A hosted material is drawn as the view's render effect.
package com.spacesystem.materialsdk;

import android.os.Build;
import android.view.View;

public class Material {

    /** Stops drawing a material for the view: its render effect is cleared and it redraws. */
    public static void unhost(View view) {
        if (view == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            view.setRenderEffect(null);
        }
        view.invalidate();
    }
}
