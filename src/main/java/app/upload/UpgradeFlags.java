package app.upload;

/**
 * encrypted decides whether the v1/v2 0x12 acknowledgement is sent encrypted.
 */
public final class UpgradeFlags {
    public boolean encrypted;
    public boolean active;
}
