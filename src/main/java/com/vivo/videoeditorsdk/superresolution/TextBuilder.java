package com.vivo.videoeditorsdk.superresolution;

/**
 * Builder form of the StringUtils2 joins.
 */
public class TextBuilder {

    // (a, second, first, b, c) -> a + first + b + second + c
    public static StringBuilder build(String a, Object second, Object first, String b, String c) {
        return StringUtils2.newQueryBuilder(a, second, first, b, c);
    }
}
