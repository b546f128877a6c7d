package com.vivo.videoeditorsdk.superresolution;

/**
 * Short joins; a number first and a text second puts the text in front.
 */
public class Strings {

    public static String concat(int value, String prefix) {
        return StringUtils2.concat(value, prefix);
    }
}
