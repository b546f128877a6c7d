package app.transport;

/**
 * How upload chunks reach the device: mode 0 sends them through the device manager with a 4-byte
 * prefix, any other mode hands the raw chunk to the packet factory.
 */
public final class UploadTransport {
    public final int mode;

    public UploadTransport(int mode) {
        this.mode = mode;
    }
}
