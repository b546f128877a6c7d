package version;

import app.earbud3.EarUtils;

/**
 * Earbud firmware version text, as EarUtils formats it: 10203 gives "v1.2.3".
 */
public final class VersionUtils {

    private VersionUtils() {
    }

    public static String formatEarVersion(int version) {
        return EarUtils.INSTANCE.formatEarVersion(version);
    }
}
