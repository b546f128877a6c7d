/*
 * Stand-in for BytesUtils of the Qualcomm GAIA client library (com.qualcomm.qti.gaiaclient), a vendor
 * library not in this tree and not served: reads numbers and texts out of byte arrays.
 */
package com.qualcomm.qti.gaiaclient.core.utils;

import java.nio.charset.StandardCharsets;

public final class BytesUtils {

    private BytesUtils() {
    }

    public static String getHexadecimalStringFromBytes(byte[] value) {
        if (value == null) {
            return "null";
        }
        StringBuilder builder = new StringBuilder();
        for (byte b : value) {
            builder.append(String.format("%02X", b));
        }
        return builder.toString();
    }

    /** length bytes (at most 4) from offset as an unsigned big-endian number; 0 outside the source. */
    public static int extractIntFromByteArray(byte[] source, int offset, int length) {
        if (source == null || length < 0 || length > 4 || offset < 0 || offset + length > source.length) {
            return 0;
        }
        int result = 0;
        for (int i = offset; i < offset + length; i++) {
            result = (result << 8) | (source[i] & 0xFF);
        }
        return result;
    }

    /** length bytes from offset read as UTF-8, cut at the end of the source; "" outside it. */
    public static String bytesToString(byte[] source, int offset, int length) {
        if (source == null || offset < 0 || length <= 0 || offset >= source.length) {
            return "";
        }
        int count = Math.min(length, source.length - offset);
        return new String(source, offset, count, StandardCharsets.UTF_8);
    }
}
