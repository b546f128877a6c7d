package com.vivo.vcodeimpl.desen.strategy;

import android.text.TextUtils;

/**
 * Keeps the first and last character and stars out the rest; values of two characters or fewer
 * are starred out entirely. Null or empty input is returned as-is.
 */
public class SimpleMaskStrategy extends MaskStrategy {
    @Override
    public String mask(String original) {
        if (TextUtils.isEmpty(original)) {
            return original;
        }
        int length = original.length();
        StringBuilder builder = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            boolean keep = length > 2 && (i == 0 || i == length - 1);
            builder.append(keep ? original.charAt(i) : '*');
        }
        return builder.toString();
    }
}
