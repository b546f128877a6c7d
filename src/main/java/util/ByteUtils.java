package util;

/**
 * Writes into byte frames: single bytes, big-endian shorts, and copies that stop at the end of
 * either array.
 */
public final class ByteUtils {

    private ByteUtils() {
    }

    public static void putByte(byte[] bytes, int value, int offset) {
        bytes[offset] = (byte) value;
    }

    /** The low 16 bits of value, big-endian: 0x1234 gives 0x12, 0x34. */
    public static void putShort(byte[] bytes, int value, int offset) {
        bytes[offset] = (byte) (value >> 8);
        bytes[offset + 1] = (byte) value;
    }

    /** Copies up to length bytes, fewer when either array ends first. */
    public static void arrayCopy(byte[] src, int srcPos, byte[] dest, int destPos, int length) {
        int count = Math.min(length, Math.min(src.length - srcPos, dest.length - destPos));
        if (count > 0) {
            System.arraycopy(src, srcPos, dest, destPos, count);
        }
    }
}
