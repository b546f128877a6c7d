package com.vivo.vivotwslibrary.gaincontrol;

/**
 * Helpers for logging GAIA data.
 */
public class Utils {

    /**
     * The bytes as hexadecimal pairs separated by spaces, "null" for no array.
     */
    public static String getStringFromBytes(byte[] value) {
        if (value == null) {
            return "null";
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < value.length; i++) {
            if (i > 0) {
                builder.append(' ');
            }
            builder.append(String.format("%02X", value[i]));
        }
        return builder.toString();
    }
}
