// Stand-in for the security key SDK's cipher (com.vivo.seckeysdk.SecurityKeyCipher), which
// encrypts with keys held by the phone's key service. Here the stand-in is the key service: it
// keeps one AES key for each token (made on first use) and encrypts and decrypts for real, so a
// server that uses the same stand-in reads what the program sends and answers it. Encrypted data
// is the URL-safe Base64 of the IV and the AES/CBC ciphertext.
package com.vivo.seckeysdk;

import android.content.Context;

import com.vivo.seckeysdk.utils.SecurityKeyException;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

public class SecurityKeyCipher {
    /** Error code: the data can't be encrypted or decrypted with the token's key. */
    private static final int ERROR_CRYPTO = 1002;
    /** The key service's keys, by token. */
    private static final Map<String, SecretKey> KEYS = new ConcurrentHashMap<>();

    private final Context context;
    private final String token;

    private SecurityKeyCipher(Context context, String token) {
        this.context = context;
        this.token = token;
    }

    public static SecurityKeyCipher getInstance(Context context, String token) {
        return new SecurityKeyCipher(context, token);
    }

    /** Cipher modes: 1 auto, 2 TEE (hardware keys), 3 soft (software keys). */
    public static String modeToString(int mode) {
        switch (mode) {
            case 1:
                return "AUTO";
            case 2:
                return "TEE";
            case 3:
                return "SOFT";
            default:
                return "UNKNOWN(" + mode + ")";
        }
    }

    /** The parameters as a query string (k=v&...), encrypted. */
    public byte[] toSecurityBytes(Map<String, String> params, int type) throws SecurityKeyException {
        StringBuilder query = new StringBuilder();
        try {
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (query.length() > 0) {
                    query.append('&');
                }
                query.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
            }
        } catch (java.io.UnsupportedEncodingException e) {
            throw new SecurityKeyException(e, ERROR_CRYPTO);
        }
        return encrypt(query.toString()).getBytes(StandardCharsets.UTF_8);
    }

    public String decryptResponse(String response) throws SecurityKeyException {
        try {
            byte[] data = Base64.getUrlDecoder().decode(response.trim());
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key(), new IvParameterSpec(data, 0, 16));
            return new String(cipher.doFinal(data, 16, data.length - 16), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new SecurityKeyException(e, ERROR_CRYPTO);
        }
    }

    /** The URL with its query encrypted: the same address, then "?" and the encrypted query. */
    public String toSecurityUrlV2(String url, int type) throws SecurityKeyException {
        int query = url.indexOf('?');
        if (query < 0) {
            return url;
        }
        return url.substring(0, query + 1) + encrypt(url.substring(query + 1));
    }

    public String toSecurityJsonLiterally(String json, int type) throws SecurityKeyException {
        return encrypt(json);
    }

    private String encrypt(String text) throws SecurityKeyException {
        try {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key(), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            byte[] data = new byte[iv.length + encrypted.length];
            System.arraycopy(iv, 0, data, 0, iv.length);
            System.arraycopy(encrypted, 0, data, iv.length, encrypted.length);
            return Base64.getUrlEncoder().encodeToString(data);
        } catch (GeneralSecurityException e) {
            throw new SecurityKeyException(e, ERROR_CRYPTO);
        }
    }

    private SecretKey key() {
        return KEYS.computeIfAbsent(String.valueOf(token), t -> {
            try {
                KeyGenerator generator = KeyGenerator.getInstance("AES");
                generator.init(128);
                return generator.generateKey();
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        });
    }
}
