package app.chunk;

/**
 * The payload chunk size of an upgrade transfer, in bytes. Writers and readers synchronize on the
 * holder itself.
 */
public final class ChunkSizeHolder {
    public int chunkSize;
}
