package common;

/**
 * Corner radius that follows the system corner level.
 */
public final class RadiusUtils {

    private RadiusUtils() {
    }

    /** The radius for the level, with levels above maxLevel treated as maxLevel. */
    public static int getThemeRadius(int level, int radius, int maxLevel) {
        return annotations.ProxyFactory.calcCorner(level, radius, 0, maxLevel);
    }
}
