package arrays;

/**
 * Array reads and copies.
 */
public final class ArrayUtils {

    private ArrayUtils() {
    }

    public static void copy(byte[] src, int srcPos, byte[] dest, int destPos, int length) {
        System.arraycopy(src, srcPos, dest, destPos, length);
    }

    /** values[index], or defValue when there is no such element. */
    public static int valueAt(int index, int defValue, int[] values) {
        return values == null || index < 0 || index >= values.length ? defValue : values[index];
    }
}
