package androidx.preference;

/**
 * A readable name for a helper of {@link LogJoiner}.
 */
public final class PathUtils {

    private PathUtils() {
    }

    public static boolean exists(String path) {
        return LogJoiner.r(path);
    }
}
