package app.common;

/**
 * Summary of the downloaded resource storage, read from the auto-check parameter: the config
 * version, the stored files (ResFileProperty entries) and the size limit of the storage.
 */
public final class StorageSummary {
    public final int kind;
    public int configVersion;
    public Object files;
    public long limitSize;

    public StorageSummary(int kind) {
        this.kind = kind;
    }
}
