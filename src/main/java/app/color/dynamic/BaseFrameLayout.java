/*
 * Abstract FrameLayout that is built from a Context alone and also implements ResponsiveCallback;
 * DEFAULT_MODE holds 0.
 */
package app.color.dynamic;

import app.grid.ResponsiveCallback;

import android.content.Context;
import android.widget.FrameLayout;

public abstract class BaseFrameLayout extends FrameLayout implements ResponsiveCallback {
    public static final int DEFAULT_MODE = 0;

    protected BaseFrameLayout(Context context) {
        super(context);
    }
}
