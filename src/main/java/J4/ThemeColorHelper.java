package J4;

import android.content.Context;

import com.torviria.core.utils.ThemeUtils;

/**
 * Theme colour lookup used by the pad layouts' bindings.
 */
public final class ThemeColorHelper {

    private ThemeColorHelper() {
    }

    public static int getThemeColor(Context context) {
        return ThemeUtils.getDefaultColor(context);
    }
}
