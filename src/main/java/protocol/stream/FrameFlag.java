/*
 * Bit flags for a frame's flags byte. combine adds the masks into one value, so CHECKSUM plus
 * LENGTH_EXTENSION gives 3, and isSet tests a single bit.
 */
package protocol.stream;

public enum FrameFlag {
    CHECKSUM(1), LENGTH_EXTENSION(2);
    private final int mask;

    FrameFlag(int mask) {
        this.mask = mask;
    }

    public static int combine(FrameFlag... flags) {
        int value = 0x0;
        for (FrameFlag f: flags) {
            value += f.mask;
        }
        return value;
    }

    public final boolean isSet(final int state) {
        return (state & this.mask) != 0x0;
    }
}
