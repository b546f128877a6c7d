package screen;

import android.app.Activity;
import android.content.res.Resources;

/**
 * System bar sizes, for content laid out below the status bar and above the navigation bar.
 */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    private static int systemDimen(Resources resources, String name) {
        int id = resources.getIdentifier(name, "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    /** Height of the status bar. */
    public static int getTopInset() {
        return systemDimen(Resources.getSystem(), "status_bar_height");
    }

    /** Height of the navigation bar. */
    public static int getAdaptiveHeight(Activity activity) {
        return systemDimen(activity.getResources(), "navigation_bar_height");
    }
}
