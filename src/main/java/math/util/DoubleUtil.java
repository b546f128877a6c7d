/*
 * Tests whether a double has no fractional part by reading its IEEE 754 exponent and significand
 * bits.
 */
package math.util;

public abstract class DoubleUtil {
    public static final int DEFAULT_FLAGS;

    static {
        DEFAULT_FLAGS = 0;
        Math.log(2.0d);
    }

    /**
     * True for zero and for finite values with no fraction bits below the binary point; infinities
     * and NaN have exponent 1024 and give false. Example: 2.5 is 1.01 times 2^1 and needs 2
     * fraction bits against exponent 1, so false.
     */
    public static boolean hasShortMantissa(double value) {
        if (Math.getExponent(value) > 1023) {
            return false;
        }
        if (value == 0.0d) {
            return true;
        }
        if (!(Math.getExponent(value) <= 1023)) {
            throw new IllegalArgumentException("not a normal value");
        }
        int exponent = Math.getExponent(value);
        long significand = Double.doubleToRawLongBits(value) & 4503599627370495L;
        // Subnormals are shifted, normals get the implicit leading bit
        return 52 - Long.numberOfTrailingZeros(exponent == -1023 ? significand << 1 : significand | 4503599627370496L) <= Math.getExponent(value);
    }
}
