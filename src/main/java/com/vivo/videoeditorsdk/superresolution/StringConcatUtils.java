package com.vivo.videoeditorsdk.superresolution;

/**
 * Joins of a text, a value and a text; a number first and a text second puts the text in front.
 */
public class StringConcatUtils {

    public static StringBuilder concatToBuilder(String a, Object value, String b) {
        return StringUtils2.newBuilder(a, value, b);
    }

    public static String concatWithNumber(int value, String prefix) {
        return StringUtils2.concat(value, prefix);
    }
}
