/*
 * Holds the frame in progress: its flags byte, its declared length and a buffer sized 0xFFFF + 4,
 * which fits the largest frame.
 */
package protocol.stream;

public final class FrameState {
    public final byte[] buffer = new byte[65539];
    public byte state;
    public int length;
}
