package material;

import android.content.Context;
import android.graphics.Color;

import com.torviria.core.utils.ThemeUtils;

import res.ColorIds;

/**
 * Colours of the ROM's full material style (material mode 2), which replace the colours a widget
 * takes from its attributes.
 */
public final class MaterialColorUtils {

    private MaterialColorUtils() {
    }

    public static boolean isMaterialColorEnabled() {
        return ThemeUtils.getThemeMode(null) == 2;
    }

    /** The primary colour at the 0x4D alpha of a filled control's background. */
    public static int getBackgroundColor(Context context) {
        int primary = context.getColor(ColorIds.color_primary);
        return Color.argb(0x4D, Color.red(primary), Color.green(primary), Color.blue(primary));
    }
}
