package effects;

import android.graphics.drawable.Drawable;
import android.view.View;

import app.menu.MenuPopupWindow;
import com.torviria.core.utils.ThemeUtils;

/**
 * Told whether a menu's blurred background could be applied. The menu records the result; when
 * the blur fails, the view gets the plain background drawable instead.
 */
public final class BlurCallback implements ThemeUtils.OnBlurResultListener {
    public final MenuPopupWindow menu;
    public final Drawable fallback;
    public final View view;

    public BlurCallback(MenuPopupWindow menu, Drawable fallback, View view) {
        this.menu = menu;
        this.fallback = fallback;
        this.view = view;
    }

    @Override
    public void onBlurResult(boolean success) {
        menu.blurApplied = success;
        if (!success) {
            view.setBackground(fallback);
        }
    }
}
