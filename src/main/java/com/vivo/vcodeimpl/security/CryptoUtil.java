package com.vivo.vcodeimpl.security;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;
import android.util.Base64;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.bean.EncryptedId;

import java.nio.charset.StandardCharsets;
import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

/**
 * Keeps the stored account id encrypted with an AES key of the Android key store, which never
 * leaves it.
 */
public final class CryptoUtil {
    private static final String TAG = RuleUtil.genTag("CryptoUtil");
    private static final String KEY_STORE = "AndroidKeyStore";
    private static final String KEY_ALIAS = "vcode_account_key";
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    private static final int TAG_BITS = 128;

    private CryptoUtil() {
    }

    /**
     * Null when the key store cannot encrypt.
     */
    public static EncryptedId encrypt(String plain) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, getOrCreateKey());
            byte[] cipherId = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            return new EncryptedId(cipherId, cipher.getIV());
        } catch (Exception e) {
            LogUtil.e(TAG, "encrypt error", e);
            return null;
        }
    }

    /**
     * The plain id of a Base64 cipher text and IV that encrypt produced; null when it cannot be
     * decrypted.
     */
    public static String decrypt(String cipherId, String iv) {
        if (TextUtils.isEmpty(cipherId) || TextUtils.isEmpty(iv)) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, getOrCreateKey(),
                    new GCMParameterSpec(TAG_BITS, Base64.decode(iv, Base64.DEFAULT)));
            byte[] plain = cipher.doFinal(Base64.decode(cipherId, Base64.DEFAULT));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            LogUtil.e(TAG, "decrypt error", e);
            return null;
        }
    }

    /**
     * Logs a failed step of storing an encrypted id; the values themselves are not logged.
     */
    public static void reportError(String code, String cipherId, String iv) {
        LogUtil.e(TAG, "crypto error " + code + ", cipher length " + (cipherId == null ? 0 : cipherId.length())
                + ", iv length " + (iv == null ? 0 : iv.length()));
    }

    private static synchronized SecretKey getOrCreateKey() throws Exception {
        KeyStore keyStore = KeyStore.getInstance(KEY_STORE);
        keyStore.load(null);
        KeyStore.Entry entry = keyStore.getEntry(KEY_ALIAS, null);
        if (entry instanceof KeyStore.SecretKeyEntry) {
            return ((KeyStore.SecretKeyEntry) entry).getSecretKey();
        }
        KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, KEY_STORE);
        generator.init(new KeyGenParameterSpec.Builder(KEY_ALIAS,
                KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                .build());
        return generator.generateKey();
    }
}
