package app.media.ui;

/**
 * The bytes of a loaded video file that VideoDataSource serves; guarded by its own monitor.
 */
public final class VideoBuffer {
    public byte[] data;
    public int size;
}
