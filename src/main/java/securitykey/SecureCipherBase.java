/*
 * Every operation here throws a SecurityKeyException with code 1000 that names the runtime class
 * and the operation, and every query returns a neutral value (0, null or false). A subclass
 * overrides only what it implements, so callers can hold any cipher through this type and tell an
 * unsupported call by its error code. Each overload stands on its own, so overriding one form of
 * an operation leaves the other forms throwing.
 */
package securitykey;

import com.vivo.seckeysdk.utils.SecurityKeyException;

/**
 * Common face of the security key ciphers (platform key store, native SDK, random-key manager).
 * A cipher overrides the operations it supports; any other operation fails with
 * SecurityKeyException code 1000, and the state queries report "none".
 */
public abstract class SecureCipherBase {
    /** Error code of an operation this cipher does not offer. */
    public static final int ERROR_NOT_SUPPORTED = 1000;

    /**
     * getSimpleName gives the concrete subclass, so a subclass X that lacks sign reports "X does
     * not support sign"; an anonymous subclass has an empty simple name.
     */
    private SecurityKeyException notSupported(String operation) {
        return new SecurityKeyException(getClass().getSimpleName() + " does not support " + operation, ERROR_NOT_SUPPORTED);
    }

    public byte[] aesEncrypt(byte[] data) throws SecurityKeyException {
        throw notSupported("aesEncrypt");
    }

    public byte[] aesEncrypt(byte[] data, String option) throws SecurityKeyException {
        throw notSupported("aesEncrypt");
    }

    /**
     * A subclass that overrides only aesEncrypt(byte[]) still throws here and in the String form.
     */
    public byte[] aesEncrypt(byte[] data, int keyVersion) throws SecurityKeyException {
        throw notSupported("aesEncrypt");
    }

    public byte[] aesDecrypt(byte[] data) throws SecurityKeyException {
        throw notSupported("aesDecrypt");
    }

    public byte[] aesEncryptByFixed(byte[] data) throws SecurityKeyException {
        throw notSupported("aesEncryptByFixed");
    }

    public byte[] aesDecryptByFixed(byte[] data) throws SecurityKeyException {
        throw notSupported("aesDecryptByFixed");
    }

    public byte[] aesRandomKeyEncrypt(byte[] data) throws SecurityKeyException {
        throw notSupported("aesRandomKeyEncrypt");
    }

    public byte[] aesRandomKeyDecrypt(byte[] data) throws SecurityKeyException {
        throw notSupported("aesRandomKeyDecrypt");
    }

    public byte[] rsaEncrypt(byte[] data) throws SecurityKeyException {
        throw notSupported("rsaEncrypt");
    }

    public byte[] rsaEncrypt(byte[] data, String option) throws SecurityKeyException {
        throw notSupported("rsaEncrypt");
    }

    public byte[] rsaEncrypt(byte[] data, int keyVersion) throws SecurityKeyException {
        throw notSupported("rsaEncrypt");
    }

    public byte[] rsaDecrypt(byte[] data) throws SecurityKeyException {
        throw notSupported("rsaDecrypt");
    }

    public byte[] sign(byte[] data) throws SecurityKeyException {
        throw notSupported("sign");
    }

    public byte[] sign(byte[] data, String option) throws SecurityKeyException {
        throw notSupported("sign");
    }

    public byte[] sign(byte[] data, int keyVersion) throws SecurityKeyException {
        throw notSupported("sign");
    }

    public byte[] signFast(byte[] data) throws SecurityKeyException {
        throw notSupported("signFast");
    }

    /**
     * Since an unsupported call throws, a false return from an override can only mean the check
     * failed.
     */
    public boolean signatureVerify(byte[] data, byte[] signature) throws SecurityKeyException {
        throw notSupported("signatureVerify");
    }

    public boolean signatureVerifyFast(byte[] data, byte[] signature) throws SecurityKeyException {
        throw notSupported("signatureVerifyFast");
    }

    public byte[] exportKey(int keyType) throws SecurityKeyException {
        throw notSupported("exportKey");
    }

    public boolean storeKey(String keys) throws SecurityKeyException {
        throw notSupported("storeKey");
    }

    public byte[] getProtocolHeader(int keyType) throws SecurityKeyException {
        throw notSupported("getProtocolHeader");
    }

    public boolean updateKey() throws SecurityKeyException {
        throw notSupported("updateKey");
    }

    public boolean updateKeyFromBusinessServer(String url) throws SecurityKeyException {
        throw notSupported("updateKeyFromBusinessServer");
    }

    /**
     * Setting a mode throws, while getCurCipherMode below reports 0, so a cipher without modes
     * reads as mode 0 but rejects every change.
     */
    public boolean setCipherMode(int mode) throws SecurityKeyException {
        throw notSupported("setCipherMode");
    }

    public int getCurCipherMode() {
        return 0;
    }

    /**
     * getToken, getUniqueId and getUpdateKeyString return null here, so callers must allow null.
     */
    public String getToken() {
        return null;
    }

    public String getUniqueId() {
        return null;
    }

    public String getUpdateKeyString() {
        return null;
    }

    /**
     * All three version queries answer 0 for every key type unless overridden.
     */
    public int getKeyVersion(int keyType) {
        return 0;
    }

    public int getSoftKeyVersion(int keyType) {
        return 0;
    }

    public int getTEEKeyVersion(int keyType) {
        return 0;
    }

    public boolean isSupportTEE() {
        return false;
    }

    public boolean isAutoUpdateKey() {
        return false;
    }

    /**
     * Unlike the operations above, this setter fails by returning false without throwing, and
     * isAutoUpdateKey keeps returning false.
     */
    public boolean setAutoUpdateKey(boolean autoUpdate) {
        return false;
    }
}
