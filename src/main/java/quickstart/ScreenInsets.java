package quickstart;

import android.content.Context;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowManager;

/**
 * Insets of the screen that content must keep clear of.
 */
public final class ScreenInsets {

    private ScreenInsets() {
    }

    /** The wider of the display cutout's left and right safe insets, 0 without a cutout. */
    public static int getSafeInsetWidth(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return 0;
        }
        WindowManager windowManager = context.getSystemService(WindowManager.class);
        if (windowManager == null) {
            return 0;
        }
        DisplayCutout cutout = windowManager.getCurrentWindowMetrics().getWindowInsets().getDisplayCutout();
        if (cutout == null) {
            return 0;
        }
        return Math.max(cutout.getSafeInsetLeft(), cutout.getSafeInsetRight());
    }
}
