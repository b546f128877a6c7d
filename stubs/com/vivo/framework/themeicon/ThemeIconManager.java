// Stand-in for the ROM framework's theme icon manager, which Robolectric's android-all lacks. It
// reports the corner ("fillet") style the current theme asks for, read from system properties
// the way the theme settings store it.
package com.vivo.framework.themeicon;

import android.os.SystemProperties;

public class ThemeIconManager {
    private static final String KEY_FILLET_LEVEL = "persist.sys.theme.fillet_level";
    private static final String KEY_FILLET = "persist.sys.theme.fillet";

    private static ThemeIconManager sInstance;

    private ThemeIconManager() {
    }

    public static synchronized ThemeIconManager getInstance() {
        if (sInstance == null) {
            sInstance = new ThemeIconManager();
        }
        return sInstance;
    }

    /** Corner style level of the theme; 1 is the default style, higher values round more. */
    public int getSystemFilletLevel() {
        return SystemProperties.getInt(KEY_FILLET_LEVEL, 1);
    }

    /** Corner radius the theme sets, -1 when the theme sets none. */
    public int getSystemFillet() {
        return SystemProperties.getInt(KEY_FILLET, -1);
    }
}
