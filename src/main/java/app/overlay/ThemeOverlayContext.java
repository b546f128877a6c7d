package app.overlay;

import android.content.Context;
import android.view.ContextThemeWrapper;

/**
 * A context whose theme is the base theme with one overlay theme applied; themeResId names the
 * overlay, so a context already wrapped with it is not wrapped again.
 */
public final class ThemeOverlayContext extends ContextThemeWrapper {
    public final int themeResId;

    public ThemeOverlayContext(Context base, int themeResId) {
        super(base, themeResId);
        this.themeResId = themeResId;
    }
}
