package com.vivo.vivotwslibrary.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

/**
 * Hashes for the device identifiers: the SHA-256 of a string as lower-case hex, and a random UUID
 * to hash when the device has no stored one.
 */
public class EncryptUtil {

    public static String String2SHA256StrJava(String str) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }

    public static String getRandomUUID() {
        return UUID.randomUUID().toString();
    }
}
