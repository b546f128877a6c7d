package common;

/**
 * Writes numbers into frames, highest byte first.
 */
public final class ByteWriter {

    private ByteWriter() {
    }

    /** The low 16 bits of value into data at offset and offset + 1. */
    public static void writeShort(byte[] data, int value, int offset) {
        data[offset] = (byte) (value >> 8);
        data[offset + 1] = (byte) value;
    }
}
