/*
 * Stand-in for VMUUtils of the Qualcomm VM upgrade library (com.qualcomm.qti.libraries.vmupgrade), a
 * vendor library not in this tree and not served: hexadecimal texts of bytes and numbers for logs.
 */
package com.qualcomm.qti.libraries.vmupgrade;

public final class VMUUtils {

    private VMUUtils() {
    }

    public static String getHexadecimalStringFromBytes(byte[] value) {
        if (value == null) {
            return "null";
        }
        StringBuilder builder = new StringBuilder();
        for (byte b : value) {
            builder.append(String.format("0x%02X ", b));
        }
        return builder.toString().trim();
    }

    public static String getHexadecimalString(int value) {
        return String.format("0x%04X", value);
    }
}
