package com.vivo.vcodecommon;

/**
 * String helpers of the SDK.
 */
public final class StringUtil {

    private StringUtil() {
    }

    /**
     * Joins the parts' string forms; a null part is written as "null".
     */
    public static String concat(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            sb.append(part);
        }
        return sb.toString();
    }

    /**
     * defValue when the text is null or not a number.
     */
    public static int parse2Int(String text, int defValue) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return defValue;
        }
    }

    public static long parse2Long(String text, long defValue) {
        try {
            return Long.parseLong(text.trim());
        } catch (Exception e) {
            return defValue;
        }
    }
}
