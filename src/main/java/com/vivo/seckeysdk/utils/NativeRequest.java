package com.vivo.seckeysdk.utils;

/**
 * Input of one native key operation (SDKCipherNative.execute): the operation and encryption type
 * (ordinals of SDKCipherNative's enums), the key version and the data with its optional IV, GCM
 * tag, additional data and ECC public key. NativeResponse carries the answer.
 */
public class NativeRequest {
    private int operateType = 0;
    private int encryptType = 0;
    private int keyVersion = 0;
    private byte[] data = null;
    private byte[] iv = null;
    private byte[] additionalData = null;
    private byte[] galoisMAC = null;
    private byte[] eccPublicKey = null;

    public int getOperateType() {
        return this.operateType;
    }

    public int getEncryptType() {
        return this.encryptType;
    }

    public int getKeyVersion() {
        return this.keyVersion;
    }

    public byte[] getData() {
        return this.data;
    }

    public byte[] getIV() {
        return this.iv;
    }

    public byte[] getAdditionalData() {
        return this.additionalData;
    }

    public byte[] getGaloisMAC() {
        return this.galoisMAC;
    }

    public byte[] getEccPublicKey() {
        return this.eccPublicKey;
    }

    public void setOperateType(int operateType) {
        this.operateType = operateType;
    }

    public void setEncryptType(int encryptType) {
        this.encryptType = encryptType;
    }

    public void setKeyVersion(int keyVersion) {
        this.keyVersion = keyVersion;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setIV(byte[] iv) {
        this.iv = iv;
    }

    public void setAdditionalData(byte[] additionalData) {
        this.additionalData = additionalData;
    }

    public void setGaloisMAC(byte[] galoisMAC) {
        this.galoisMAC = galoisMAC;
    }

    public void setEccPublicKey(byte[] eccPublicKey) {
        this.eccPublicKey = eccPublicKey;
    }
}
