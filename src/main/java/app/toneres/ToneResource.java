package app.toneres;

/**
 * The theme tone file an apply request is waiting to send: its resource id, file name, checksum
 * and length.
 */
public final class ToneResource {
    public final int resId;
    public final String fileName;
    public final byte[] checksum;
    public final long length;

    public ToneResource(int resId, String fileName, byte[] checksum, long length) {
        this.resId = resId;
        this.fileName = fileName;
        this.checksum = checksum;
        this.length = length;
    }
}
