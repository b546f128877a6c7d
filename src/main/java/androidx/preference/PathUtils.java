package androidx.preference;

/**
 * A readable name for a helper of {@link E_2}.
 */
public final class PathUtils {

    private PathUtils() {
    }

    public static boolean exists(String path) {
        return E_2.r(path);
    }
}
