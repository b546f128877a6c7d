package utils;

import common.RadiusUtils;

/** Corner radius of cards that follows the system corner level. */
public final class CornerUtils {

    private CornerUtils() {
    }

    /** A negative level (none set) keeps the radius; levels above 3 count as 3. */
    public static int getCornerRadius(int themeLevel, int radius) {
        return RadiusUtils.getThemeRadius(themeLevel, radius, 3);
    }
}
