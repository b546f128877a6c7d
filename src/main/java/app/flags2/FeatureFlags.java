package app.flags2;

/**
 * Mutable global switches; each stays false until some code sets it. mainProcess is set when the
 * Application runs in the program's main process. When skipAutoCheck is set, the OTA auto check
 * does not register its network receiver.
 */
public abstract class FeatureFlags {
    public static boolean enabled = false;
    public static boolean mainProcess = false;
    public static boolean skipAutoCheck = false;
}
