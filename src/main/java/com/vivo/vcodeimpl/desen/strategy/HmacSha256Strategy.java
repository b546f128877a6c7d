package com.vivo.vcodeimpl.desen.strategy;

import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Replaces a value by the hex HMAC-SHA256 of it. The key is drawn once per process, so equal
 * values give equal replacements within one run without the value being recoverable. Null or
 * empty input is returned as-is; if the digest is unavailable the value is dropped.
 */
public class HmacSha256Strategy extends MaskStrategy {
    private static final byte[] KEY = new byte[32];

    static {
        new SecureRandom().nextBytes(KEY);
    }

    @Override
    public String mask(String original) {
        if (TextUtils.isEmpty(original)) {
            return original;
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(KEY, "HmacSHA256"));
            byte[] digest = mac.doFinal(original.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                builder.append(String.format("%02x", b & 0xFF));
            }
            return builder.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
