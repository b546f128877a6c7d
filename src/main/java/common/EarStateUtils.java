package common;

/**
 * Reads the earbuds' ear state: bit 2 (value 4) is set while the left earbud is in the ear, bit 3
 * (value 8) while the right one is.
 */
public final class EarStateUtils {

    private EarStateUtils() {
    }

    public static boolean isLeftInEar(int earState) {
        return (earState & 4) == 4;
    }

    public static boolean isRightInEar(int earState) {
        return (earState & 8) == 8;
    }
}
