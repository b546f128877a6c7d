package com.vivo.vcodeimpl.bean;

/**
 * An account id after encryption: the cipher bytes and their IV, or, when the id is kept as a
 * ready string, that string alone.
 */
public class EncryptedId {
    private final String accountId;
    private final byte[] cipherId;
    private final byte[] iv;

    public EncryptedId(byte[] cipherId, byte[] iv) {
        this.accountId = null;
        this.cipherId = cipherId;
        this.iv = iv;
    }

    public EncryptedId(String accountId) {
        this.accountId = accountId;
        this.cipherId = null;
        this.iv = null;
    }

    public String getAccountId() {
        return accountId;
    }

    public byte[] getCipherId() {
        return cipherId;
    }

    public byte[] getIv() {
        return iv;
    }
}
