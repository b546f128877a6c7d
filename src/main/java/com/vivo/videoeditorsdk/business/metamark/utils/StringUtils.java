package com.vivo.videoeditorsdk.business.metamark.utils;

/**
 * String helpers of the AIGC mark: blank and digit checks, and the hex form of signed codes.
 */
public class StringUtils {
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * True for null, "" and strings of whitespace only.
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().isEmpty();
    }

    /**
     * True when every character is a digit; null and "" are not numeric.
     */
    public static boolean isNumeric(String str) {
        if (str == null || str.isEmpty()) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Lower-case hex, two characters a byte.
     */
    public static String bytesToHex(byte[] bytes) {
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            chars[i * 2] = HEX[(bytes[i] >> 4) & 0x0F];
            chars[i * 2 + 1] = HEX[bytes[i] & 0x0F];
        }
        return new String(chars);
    }
}
