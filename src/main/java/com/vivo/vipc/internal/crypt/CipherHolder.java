/*
 * Encrypts and decrypts strings with AES-GCM under one 128-bit key. The key is made once, saved
 * Base64-encoded in private preferences and cached in a static field. encrypt puts a fresh 12-byte
 * IV in front of the ciphertext and Base64-encodes the whole, and decrypt splits that same layout
 * apart again. Both return null or empty input unchanged, and both return their input, after
 * logging, when any step throws.
 */
package com.vivo.vipc.internal.crypt;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.vivo.vipc.internal.utils.LogUtils;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the table columns marked for encryption with an AES key kept in the app's private
 * preferences. The text stored is Base64 of iv + ciphertext. A value that does not decrypt (an
 * older plain row) is returned as it is.
 */
public final class CipherHolder {
    private static final String TAG = "CipherHolder";
    private static final String PREFS = "vipc_cipher";
    private static final String KEY_AES = "aes_key";
    private static final int IV_LENGTH = 12;
    /**
     * Set by the first getKey and reused after that. Because getKey is synchronized, concurrent
     * first callers cannot each generate and save a different key.
     */
    private static SecretKey sKey;

    private static synchronized SecretKey getKey(Context context) throws Exception {
        if (sKey != null) {
            return sKey;
        }
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String stored = prefs.getString(KEY_AES, null);
        // A saved key is reused so values written earlier still decrypt. With a new key, decrypt
        // would fail on them and return the stored text.
        if (stored != null) {
            sKey = new SecretKeySpec(Base64.decode(stored, Base64.NO_WRAP), "AES");
        } else {
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(128);
            sKey = generator.generateKey();
            // apply writes in the background, and meanwhile the cached sKey serves this process.
            prefs.edit().putString(KEY_AES, Base64.encodeToString(sKey.getEncoded(), Base64.NO_WRAP)).apply();
        }
        return sKey;
    }

    public static String encrypt(Context context, String plain) {
        if (TextUtils.isEmpty(plain)) {
            return plain;
        }
        try {
            byte[] iv = new byte[IV_LENGTH];
            // A new random IV for every call, so encrypting the same text twice gives different
            // output.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, getKey(context), new GCMParameterSpec(128, iv));
            byte[] encrypted = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            // For "abc" (3 UTF-8 bytes), GCM adds a 16-byte tag, making 19 bytes. With the 12-byte
            // IV that is 31 bytes, which encode to 44 Base64 characters.
            byte[] out = new byte[iv.length + encrypted.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            LogUtils.e(TAG, "encrypt exception: " + e.getMessage());
            return plain;
        }
    }

    public static String decrypt(Context context, String encrypted) {
        if (TextUtils.isEmpty(encrypted)) {
            return encrypted;
        }
        try {
            byte[] in = Base64.decode(encrypted, Base64.NO_WRAP);
            // Input no longer than an IV cannot hold any ciphertext, so it is kept as a value that
            // was never encrypted.
            if (in.length <= IV_LENGTH) {
                return encrypted;
            }
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // The first 12 bytes are the IV and the rest, tag included, is decrypted. A wrong key
            // or changed bytes make doFinal throw.
            cipher.init(Cipher.DECRYPT_MODE, getKey(context), new GCMParameterSpec(128, in, 0, IV_LENGTH));
            return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), StandardCharsets.UTF_8);
        } catch (Exception e) {
            LogUtils.d(TAG, "decrypt: value kept as stored, " + e.getMessage());
            return encrypted;
        }
    }
}
