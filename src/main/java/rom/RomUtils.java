package rom;

import app.compat.ViewUtils;

public final class RomUtils {

    private RomUtils() {
    }

    /** Whether the system ROM is version 15 or above. */
    public static boolean supportRomVersion15() {
        return ViewUtils.isVersion15OrAbove();
    }
}
