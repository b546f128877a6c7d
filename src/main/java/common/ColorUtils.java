package common;

/**
 * Colour resources of the application's theme.
 */
public final class ColorUtils {

    private ColorUtils() {
    }

    public static int getColor(int colorRes) {
        return appcontext.AppContextHolder.getContext().getColor(colorRes);
    }
}
