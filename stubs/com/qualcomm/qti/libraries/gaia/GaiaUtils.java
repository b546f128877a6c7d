/*
 * Stand-in for GaiaUtils of the Qualcomm GAIA library (com.qualcomm.qti.libraries.gaia), a vendor
 * library not in this tree and not served: reads numbers out of GAIA payloads and names commands.
 */
package com.qualcomm.qti.libraries.gaia;

public final class GaiaUtils {

    private GaiaUtils() {
    }

    /**
     * Reads length bytes (at most 4) from offset as an unsigned big-endian number, or little-endian
     * when reverse is true. Returns 0 when the bytes lie outside the source.
     */
    public static int extractIntFromByteArray(byte[] source, int offset, int length, boolean reverse) {
        if (source == null || length < 0 || length > 4 || offset < 0 || offset + length > source.length) {
            return 0;
        }
        int result = 0;
        for (int i = 0; i < length; i++) {
            int index = reverse ? offset + length - 1 - i : offset + i;
            result = (result << 8) | (source[index] & 0xFF);
        }
        return result;
    }

    /**
     * The command as a hexadecimal text, with a note when the acknowledgement bit is set.
     */
    public static String getGAIACommandToString(int command) {
        String name = String.format("0x%04X", command & 0x7FFF);
        return (command & 0x8000) != 0 ? name + " (ACK)" : name;
    }
}
