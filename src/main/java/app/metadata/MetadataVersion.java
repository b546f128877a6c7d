/*
 * Pairs two integers, major and minor, fixed at construction and never changed afterwards.
 */
package app.metadata;

/**
 * Version of serialized metadata (major.minor).
 */
public final class MetadataVersion {
    public final int major;
    public final int minor;

    public MetadataVersion(int major, int minor) {
        this.major = major;
        this.minor = minor;
    }
}
