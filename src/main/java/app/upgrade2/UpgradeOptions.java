package app.upgrade2;

/**
 * Class used to store upgrade options information.
 */
public final class UpgradeOptions {

    public final boolean enabled;

    public final double ratio;

    /**
     * ratio is stored as given, with no range check.
     */
    public UpgradeOptions(final boolean enabled, final byte[] encryptionKey, final double ratio) {
        this.enabled = enabled;
        this.ratio = ratio;
    }
}
