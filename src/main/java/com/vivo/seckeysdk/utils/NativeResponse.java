/*
 * Holds the result of one native cipher request, as returned by SDKCipherNative.execute: an error
 * code, a key version and byte arrays for output, IV, public-key hash, additional data, Galois MAC
 * and ECC public key. Each field is written through its own setter and read through its own
 * getter. Getters return the stored arrays themselves, so a caller that modifies a returned array
 * also changes this object.
 */
package com.vivo.seckeysdk.utils;

import securitykey.CipherLog;

public class NativeResponse {
    /**
     * Until set, err and keyVersion are 0 and every array is null.
     */
    private int err = 0;
    private byte[] iv = null;
    private byte[] output = null;
    private int keyVersion = 0;
    private byte[] pubicKeyHash = null;
    private byte[] additionalData = null;
    private byte[] galoisMAC = null;
    private byte[] eccPublicKey = null;

    public byte[] getAdditionalData() {
        return this.additionalData;
    }

    public byte[] getEccPublicKey() {
        return this.eccPublicKey;
    }

    public int getErr() {
        return this.err;
    }

    public byte[] getGaloisMAC() {
        return this.galoisMAC;
    }

    public byte[] getIV() {
        return this.iv;
    }

    public int getKeyVersion() {
        return this.keyVersion;
    }

    public byte[] getOutput() {
        return this.output;
    }

    public byte[] getPubicKeyHash() {
        return this.pubicKeyHash;
    }

    public void setAdditionalData(byte[] additionalData) {
        this.additionalData = additionalData;
    }

    public void setEccPublicKey(byte[] ecc_public_key) {
        this.eccPublicKey = ecc_public_key;
    }

    public void setErr(int err) {
        this.err = err;
    }

    public void setGaloisMAC(byte[] galois_mac) {
        this.galoisMAC = galois_mac;
    }

    public void setIV(byte[] iv) {
        this.iv = iv;
    }

    public void setKeyVersion(int keyVersion) {
        this.keyVersion = keyVersion;
    }

    public void setOutput(byte[] output) {
        // A null or empty output is only logged, not rejected. It is still stored, so getOutput
        // can return null or an empty array.
        if (output == null || output.length == 0) {
            CipherLog.logMessage("output is null");

        }

        this.output = output;
    }

    public void setPubicKeyHash(byte[] pubicKeyHash) {
        this.pubicKeyHash = pubicKeyHash;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("err:");
        builder.append(this.err);
        builder.append(";");
        builder.append("key version:");
        builder.append(this.keyVersion);
        builder.append(";");
        if ((this.output != null) && (this.output.length != 0)) {
            builder.append("output:");
            // Bytes are decoded with the platform default charset, so binary output shows up as
            // garbled text rather than hex.
            builder.append(new String(this.output));
            builder.append(";");
        }
        if ((this.pubicKeyHash != null) && (this.pubicKeyHash.length != 0)) {
            builder.append("pubicKeyHash:");
            builder.append(new String(this.pubicKeyHash));
            builder.append(";");
        }

        return builder.toString();
    }
}
