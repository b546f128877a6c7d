package J4;

import android.content.Context;

import com.torviria.core.utils.ThemeUtils;

/**
 * Theme colour lookups for data-bound views.
 */
public final class ThemeColors {

    private ThemeColors() {
    }

    // The system theme colour, or the app accent when the system gives none.
    public static int getThemeColor(Context context) {
        return ThemeUtils.getDefaultColor(context);
    }
}
