/*
 * Encrypts and decrypts byte arrays with AES-GCM under keys agreed by ECDH between freshly
 * generated secp256r1 key pairs and one fixed public point. Derived keys live in the static
 * randKeyStore, which maps the hex of a 64-byte local public key to the hex of the SHA-256 of the
 * shared secret. Encryption derives new entries until the store holds 32 and then reuses random
 * ones. Decryption looks the key up by the public key embedded in the package, so that key must
 * already be in the store. Both operations go through shouldRetry, allowing one retry, and throw
 * SecurityKeyException with a numeric code when they fail; getInstance caches instances by key
 * type and logging flag.
 */
package app.security.key;

import android.content.Context;

import androidx.compose.material.ripple.DeviceConnectionCache;
import androidx.preference.LogJoiner;

import com.bumptech.glide.MiscUtils;
import com.bumptech.glide.FontCallbackAndHelpers;
import com.vivo.seckeysdk.utils.SecurityKeyException;

import crypto.RandomKeyPackage;

import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPublicKeySpec;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;
import java.util.HashMap;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import securitykey.ActionLog;
import securitykey.CipherLog;
import securitykey.SecureCipherBase;

import vivo.util.VLog;

public final class SecurityKeyManager extends SecureCipherBase {
    /**
     * This map is shared by every instance and key type. The encrypt and decrypt paths synchronize
     * on the map itself before reading or adding entries.
     */
    public static final HashMap randKeyStore;
    public static final SecureRandom secureRandom;
    /**
     * Keys are keyType concatenated with the string form of logEnabled; getInstance reads and
     * writes the map under the class lock.
     */
    public static volatile HashMap instances;
    /**
     * deriveSharedKeyPair parses this as an uncompressed point: it skips the first byte, then
     * reads 32 bytes of X and 32 bytes of Y.
     */
    public static final byte[] serverPublicKey;
    /**
     * This single byte is written at index 0 of every outgoing 65-byte public key.
     */
    public static final byte[] uncompressedPrefix;
    public final Context context;
    public final boolean logEnabled;
    /**
     * It is used as the suffix of the package key name in aesRandomKeyEncrypt and as part of the
     * instance cache key.
     */
    public final String keyTag;

    static {
        randKeyStore = new HashMap();
        secureRandom = new SecureRandom();
        serverPublicKey = MiscUtils.c("041d0ea0a64de273bd690e29cdef5db5a7661cf9d411edb2e6e6b9bb7e77ba24a1a53aebeb522e8519a9e20096922014ee221c43fb18a6eed21dac342528d66469");
        uncompressedPrefix = new byte[]{4};
        instances = new HashMap();
    }

    public SecurityKeyManager(Context context, String keyType, boolean logEnabled) {
        this.context = context;
        this.keyTag = keyType;
        this.logEnabled = logEnabled;
    }

    // ECDH against the given uncompressed EC point; caches SHA-256 of the shared secret keyed by the local public key
    public static DeviceConnectionCache deriveSharedKeyPair(byte[] serverPublicKeyBytes) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException {
        KeyPairGenerator keyGen = KeyPairGenerator.getInstance("EC");
        keyGen.initialize(new ECGenParameterSpec("secp256r1"));
        KeyPair keyPair = keyGen.generateKeyPair();
        PrivateKey localPrivateKey = keyPair.getPrivate();
        PublicKey localPublicKey = keyPair.getPublic();
        KeyAgreement keyAgreement = KeyAgreement.getInstance("ECDH");
        ECPrivateKey ecPrivateKey = (ECPrivateKey) localPrivateKey;
        ECParameterSpec ecParameterSpec = ecPrivateKey.getParams();
        // For secp256r1 the order has 256 bits, so keySize is 32. X is read from bytes 1 to 32 and
        // Y from bytes 33 to 64, with byte 0 skipped.
        int keySize = ecParameterSpec.getOrder().bitLength() / 8;
        int offset = 1;
        BigInteger serverX = new BigInteger(1, Arrays.copyOfRange(serverPublicKeyBytes, offset, offset + keySize));
        offset += keySize;
        BigInteger serverY = new BigInteger(1, Arrays.copyOfRange(serverPublicKeyBytes, offset, offset + keySize));
        ECPoint serverPoint = new ECPoint(serverX, serverY);
        ECPublicKeySpec serverPublicKeySpec = new ECPublicKeySpec(serverPoint, ecParameterSpec);
        KeyFactory keyFactory = KeyFactory.getInstance("EC");
        ECPublicKey serverPublicKeyObj = (ECPublicKey) keyFactory.generatePublic(serverPublicKeySpec);
        keyAgreement.init(localPrivateKey);
        keyAgreement.doPhase(serverPublicKeyObj, true);
        byte[] sharedSecret = keyAgreement.generateSecret();
        // The AES key is the SHA-256 of the raw shared secret, which always gives 32 bytes, so
        // AES-256 is used.
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        digest.update(sharedSecret);
        byte[] derivedKey = digest.digest();
        ECPublicKey ecPublicKey = (ECPublicKey) localPublicKey;
        ECParameterSpec ecParams = ecPublicKey.getParams();
        int fieldSize = ecParams.getOrder().bitLength() / 8;
        // The local point is re-encoded as fixed-width X followed by Y, 64 bytes here, because
        // BigInteger.toByteArray returns a minimal two's-complement form whose length varies.
        byte[] publicKeyCopy = new byte[2 * fieldSize];
        byte[] xBytes = ecPublicKey.getW().getAffineX().toByteArray();
        // toByteArray adds a leading 0x00 sign byte when the top bit of a 32-byte value is set,
        // giving 33 bytes. Only that case is accepted, and the extra byte is stripped; anything
        // longer, or a non-zero extra byte, means the value does not fit.
        if (xBytes.length > fieldSize + 1 || xBytes.length == fieldSize + 1 && xBytes[0] != 0) {
            throw new IllegalStateException("X coordinate of EC public key has wrong size");
        }
        if (xBytes.length == fieldSize + 1) {
            System.arraycopy(xBytes, 1, publicKeyCopy, 0, fieldSize);
        } else {
            // Shorter values are right-aligned over the zero-filled array, so a 31-byte X lands at
            // offset 1.
            System.arraycopy(xBytes, 0, publicKeyCopy, fieldSize - xBytes.length, xBytes.length);
        }
        byte[] yBytes = ecPublicKey.getW().getAffineY().toByteArray();
        if (yBytes.length > fieldSize + 1 || yBytes.length == fieldSize + 1 && yBytes[0] != 0) {
            throw new IllegalStateException("Y coordinate of EC public key has wrong size");
        }
        if (yBytes.length == fieldSize + 1) {
            System.arraycopy(yBytes, 1, publicKeyCopy, fieldSize, fieldSize);
        } else {
            // Y is right-aligned the same way in the second half, so a 31-byte Y lands at offset
            // 33.
            System.arraycopy(yBytes, 0, publicKeyCopy, fieldSize + fieldSize - yBytes.length, yBytes.length);
        }
        String publicKeyHex = CipherLog.toHex(publicKeyCopy);
        String derivedKeyHex = CipherLog.toHex(derivedKey);
        // The key is the hex of the 64 bytes without the prefix, the same form aesRandomKeyDecrypt
        // builds from a package. The encrypt path holds the randKeyStore lock around this call.
        randKeyStore.put(publicKeyHex, derivedKeyHex);
        return new DeviceConnectionCache(publicKeyCopy, derivedKey);
    }

    /**
     * Returns one instance per keyType and logEnabled pair; for example, "abc" with true uses the
     * key "abctrue". A later call with a different Context still gets the instance that holds the
     * first Context.
     */
    public static synchronized SecurityKeyManager getInstance(Context context, String keyType, boolean logEnabled) {
        String key = keyType + logEnabled;
        if (instances.containsKey(key)) {
            return (SecurityKeyManager) instances.get(key);
        }
        SecurityKeyManager manager = new SecurityKeyManager(context, keyType, logEnabled);
        instances.put(key, manager);
        return manager;
    }

    @Override
    public final int getCurCipherMode() {
        // The same constant is passed to ActionLog.record in shouldRetry.
        return 9;
    }

    @Override
    public final byte[] aesRandomKeyDecrypt(byte[] cipherText) throws SecurityKeyException {
        byte[] decryptedData = null;
        int errorCode = 0;
        int attempt = 0;

        RandomKeyPackage deserializedPackage = new RandomKeyPackage(cipherText);
        byte[] nonce = deserializedPackage.iv;
        byte[] aad = deserializedPackage.additionalData;
        byte[] tag = deserializedPackage.galoisMac;
        // Drops the 0x04 byte and keeps bytes 1 to 64, so the hex matches the randKeyStore keys
        // built in deriveSharedKeyPair.
        byte[] publicKeyBytes = Arrays.copyOfRange(deserializedPackage.eccPublicKey, 1, 65);
        byte[] encryptedPayload = deserializedPackage.body;

        do {
            attempt++;
            errorCode = 0;
            String keyStoreKey = CipherLog.toHex(publicKeyBytes);
            String storedKeyHex;
            synchronized (randKeyStore) {
                // A missing key is thrown at once from inside the loop, so that case is never
                // retried and shouldRetry never records it.
                if (!randKeyStore.containsKey(keyStoreKey)) {
                    throw LogJoiner.a(207, "SecurityKey",
                            "aesRandomKeyDecrypt can't find randKey",
                            "SDK slim aesRandomKeyDecrypt can't find randKey");
                }
                storedKeyHex = (String) randKeyStore.get(keyStoreKey);
            }
            byte[] aesKey = MiscUtils.c(storedKeyHex);
            // Java GCM decryption expects the 16-byte tag after the ciphertext, so body and tag
            // are joined again; a 10-byte body becomes a 26-byte input.
            byte[] gcmPayload = new byte[encryptedPayload.length + 16];
            System.arraycopy(encryptedPayload, 0, gcmPayload, 0, encryptedPayload.length);
            System.arraycopy(tag, 0, gcmPayload, encryptedPayload.length, 16);
            try {
                Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
                SecretKeySpec keySpec = new SecretKeySpec(aesKey, "AES");
                GCMParameterSpec gcmSpec = new GCMParameterSpec(128, nonce);
                // Mode 2 is Cipher.DECRYPT_MODE. The 128-bit tag length matches the 16 bytes
                // appended above, and the AAD must equal the bytes used at encryption, or doFinal
                // fails authentication.
                cipher.init(2, keySpec, gcmSpec);
                cipher.updateAAD(aad);
                decryptedData = cipher.doFinal(gcmPayload);
            } catch (Exception e) {
                VLog.e("SecurityKey", "aesGcmEncrypt error", e);
            }
            // A caught exception, such as a tag mismatch, leaves decryptedData null. That becomes
            // error 206, and a retry uses the same inputs.
            if (decryptedData == null) {
                CipherLog.logError("SecurityKey", "aesRandomKeyDecrypt output is null");
                errorCode = 206;
            }
        } while (this.shouldRetry(0x5341, attempt, errorCode));

        // A non-zero code here means shouldRetry refused another attempt, which happens after the
        // second failure.
        if (errorCode != 0) {
            CipherLog.logError("SecurityKey", "SDK slim aesRandomKeyDecrypt fail:" + errorCode);
            throw new SecurityKeyException("SDK slim aesRandomKeyDecrypt fail", errorCode);
        }
        return decryptedData;
    }

    @Override
    public final byte[] aesRandomKeyEncrypt(byte[] plainText) throws SecurityKeyException {
        HashMap secretKeyMap = randKeyStore;
        byte[] cipherTextWithTag = null;
        DeviceConnectionCache derivedKeys = null;
        byte[] nonce = null;
        byte[] aad = null;
        // GCM adds no padding, so the body has the plaintext's length and the 16-byte tag is kept
        // separately. The 65-byte public key gets its prefix byte at index 0.
        byte[] tag = new byte[16];
        int plainTextLength = plainText.length;
        byte[] encryptedPayload = new byte[plainTextLength];
        byte[] aesKey = new byte[32];
        byte[] clientPublicKey = new byte[65];
        System.arraycopy(uncompressedPrefix, 0, clientPublicKey, 0, 1);

        int errorCode = 0;
        int attempt = 0;
        do {
            attempt++;
            errorCode = 0;
            // This is a double check. The unlocked test avoids taking the lock once 32 keys exist,
            // and the locked test stops two threads from both adding at 31. If only the inner test
            // fails, derivedKeys stays null and an existing key is picked below.
            if (secretKeyMap.size() < 32) {
                synchronized (secretKeyMap) {
                    if (secretKeyMap.size() < 32) {
                        try {
                            DeviceConnectionCache keyPair = deriveSharedKeyPair(serverPublicKey);
                            derivedKeys = keyPair;
                        } catch (Exception e) {
                            VLog.e("SecurityKey", "ecdhAndStore error", e);
                            errorCode = 204;
                            // In a do-while loop, continue jumps to the loop condition, so error
                            // 204 still passes through shouldRetry.
                            continue;
                        }
                    }
                }
            }
            // derivedKeys is not reset between attempts. A second attempt that derives nothing new
            // reuses the pair from the first attempt.
            if (derivedKeys != null) {
                System.arraycopy((byte[]) derivedKeys.a, 0, clientPublicKey, 1, 64);
                System.arraycopy((byte[]) derivedKeys.b, 0, aesKey, 0, 32);
            } else {
                synchronized (secretKeyMap) {
                    String[] keys = (String[]) secretKeyMap.keySet().toArray(new String[0]);
                    // Reaching this branch means a size check saw at least 32 entries, so keys is
                    // not empty, and each stored key is equally likely to be chosen.
                    int randomIndex = secureRandom.nextInt(keys.length);
                    System.arraycopy(MiscUtils.c(keys[randomIndex]), 0, clientPublicKey, 1, 64);
                    String aesKeyHex = (String) secretKeyMap.get(keys[randomIndex]);
                    aesKey = MiscUtils.c(aesKeyHex);
                }
            }
            // A fresh 12-byte nonce and 16 bytes of random AAD are made on every attempt. Both are
            // stored in the package so decryption can supply them.
            nonce = new byte[12];
            secureRandom.nextBytes(nonce);
            aad = new byte[16];
            secureRandom.nextBytes(aad);
            try {
                Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
                SecretKeySpec keySpec = new SecretKeySpec(aesKey, "AES");
                GCMParameterSpec gcmSpec = new GCMParameterSpec(128, nonce);
                // Mode 1 is Cipher.ENCRYPT_MODE. doFinal returns the ciphertext followed by the
                // 128-bit tag.
                cipher.init(1, keySpec, gcmSpec);
                cipher.updateAAD(aad);
                cipherTextWithTag = cipher.doFinal(plainText);
            } catch (Exception e) {
                VLog.e("SecurityKey", " aesGcmEncrypt error", e);
                cipherTextWithTag = null;
            }
            if (cipherTextWithTag == null) {
                CipherLog.logError("SecurityKey", "aesRandomKeyEncrypt output is null");
                errorCode = 205;
            }
        } while (this.shouldRetry(0x5340, attempt, errorCode));

        if (errorCode != 0) {
            CipherLog.logError("SecurityKey", "SDK slim aesRandomKeyEncrypt fail:" + errorCode);
            throw new SecurityKeyException("SDK slim aesRandomKeyEncrypt fail", errorCode);
        }
        // Splits the output of doFinal: for a 10-byte plaintext, bytes 0 to 9 become the body and
        // bytes 10 to 25 the tag.
        System.arraycopy(cipherTextWithTag, 0, encryptedPayload, 0, plainTextLength);
        System.arraycopy(cipherTextWithTag, plainTextLength, tag, 0, 16);
        // The name is built from keyTag; for example, keyTag "abc" gives "randomkey_v3@abc". The
        // version and type below are fixed values.
        String purpose = "randomkey_v3@" + this.keyTag;
        RandomKeyPackage randomKeyPackage = (RandomKeyPackage) FontCallbackAndHelpers.a(4);
        randomKeyPackage.keyName = purpose;
        randomKeyPackage.keyVersion = 7;
        randomKeyPackage.keyType = 18;
        randomKeyPackage.body = encryptedPayload;
        randomKeyPackage.iv = nonce;
        randomKeyPackage.additionalData = aad;
        randomKeyPackage.galoisMac = tag;
        randomKeyPackage.eccPublicKey = clientPublicKey;
        randomKeyPackage.build();
        return randomKeyPackage.packet;
    }

    /**
     * When logEnabled is set, every attempt is recorded. A retry is allowed only for a non-zero
     * code on the first attempt, so each operation runs at most twice; a zero code always ends the
     * loop.
     */
    public final boolean shouldRetry(int actionType, int attempt, int errorCode) {
        boolean retry = false;
        if (this.logEnabled) {
            ActionLog.record(this.context, 9, attempt, actionType, errorCode);
        }
        if (errorCode != 0) {
            CipherLog.logError("SecurityKey", "Actiontype " + ActionLog.actionName(actionType) + "error: " + errorCode);
            if (attempt < 2) {
                retry = true;
            }
        }
        return retry;
    }
}
