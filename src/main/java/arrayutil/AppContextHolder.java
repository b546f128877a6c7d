package arrayutil;

/**
 * Array reads that fall back to a default outside the array.
 */
public final class AppContextHolder {

    private AppContextHolder() {
    }

    public static int intAt(int index, int defValue, int[] values) {
        return values == null || index < 0 || index >= values.length ? defValue : values[index];
    }

    public static Object elementAt(Object[] values, int index, Object defValue) {
        return values == null || index < 0 || index >= values.length ? defValue : values[index];
    }
}
