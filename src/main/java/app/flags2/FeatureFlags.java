package app.flags2;

/**
 * Mutable global switch; it stays false until some code sets it.
 */
public abstract class FeatureFlags {
    public static boolean enabled = false;
}
