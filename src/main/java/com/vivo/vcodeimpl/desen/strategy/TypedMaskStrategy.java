/*
 * Masks a string by a type fixed at construction. ID card numbers of 15 or 18 characters keep most
 * characters, with a few starred. Phone numbers drop a leading "+" and "86" and keep four digits.
 * Card numbers keep six leading characters. Emails are rebuilt from the "@" position onward after
 * "***". Any other type becomes all stars. Null or empty input is returned unchanged.
 */
package com.vivo.vcodeimpl.desen.strategy;

import android.text.TextUtils;

import com.vivo.videoeditorsdk.superresolution.StringUtils2;

public class TypedMaskStrategy extends MaskStrategy {
    private final String type;

    public TypedMaskStrategy(String type) {
        this.type = type;
    }

    @Override
    public String mask(String original) {
        String maskedData = original;
        if (!TextUtils.isEmpty(original)) {
            String result;
            switch (type) {
                case "idCard":
                    if (original.length() == 18) {
                        // An 18-character ID keeps indices 0–13, stars 14 and 15, keeps index 16
                        // and stars index 17, so the result is still 18 characters long.
                        maskedData = original.substring(0, 14) + "**" + original.charAt(16) + "*";
                    } else if (original.length() == 15) {
                        // A 15-character ID keeps indices 0–11, stars 12 and 13 and keeps index
                        // 14; any other length is returned unmasked.
                        maskedData = original.substring(0, 12) + "**" + original.charAt(14);
                    }
                    break;
                case "phoneNum":
                    result = original.startsWith("+") ? original.substring(1) : original;
                    if (result.startsWith("86")) {
                        result = result.substring(2);
                    }
                    // For example, "+8612300000000" becomes "12300000000" and then "1230********",
                    // so the output is always four kept digits plus eight stars.
                    maskedData = result.substring(0, 4) + "********";
                    break;
                case "creditCard":
                    int length = original.length();
                    if (length > 6) {
                        // For example, "1234567890" (length 10) becomes "123456****"; six or fewer
                        // characters stay unmasked.
                        maskedData = original.substring(0, 6) + repeatStars(length - 6);
                    }
                    break;
                case "email":
                    int atIndex = original.indexOf("@");
                    if (atIndex != -1) {
                        maskedData = StringUtils2.appendFrom(atIndex, new StringBuilder("***"), original);
                    }
                    break;
                default:
                    maskedData = repeatStars(original.length());
                    break;
            }
        }
        return maskedData;
    }

    private String repeatStars(int n) {
        String s = "";
        for (int k = 0; k < n; k++) {
            s = StringUtils2.concat(s, "*");
        }
        return s;
    }
}
