package caldeto;

/**
 * Header of a mesh animation file: the grid size, the frame size and count, and how the frames
 * are stored.
 */
public final class MeshHeader {
    public int columns;
    public int rows;
    public int width;
    public int height;
    public int parserType;
    public int frameCount;
    public int frameDataSize;
    /** Byte offset in the file at which the frame data starts. */
    public int dataOffset;
}
