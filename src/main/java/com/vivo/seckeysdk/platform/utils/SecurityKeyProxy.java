package com.vivo.seckeysdk.platform.utils;

/**
 * Constants of the platform key service. The enum orders match the native side
 * (SDKCipherNative), since ordinals are passed on as the operation and encryption types.
 */
public class SecurityKeyProxy {

    public enum EncryptType {
        NONE, AES, RSA, AES_FIXED, AES_RANDOM, END
    }

    public enum OperateType {
        NONE, ENCRYPT, DECRYPT, SIGN, VERIFY, UPDATE, UPDATE_WITH_NAME, GET_UNIQUE_ID, WRITE_SFS,
        READ_SFS, EXPORT_KEY, END
    }

    /**
     * Key kinds with their bit ids: 1 encryption key, 2 signing key, 4 verification key.
     */
    public enum KeyType {
        EK(1), SK(2), VK(4);

        private final int id;

        KeyType(int id) {
            this.id = id;
        }

        public int getId() {
            return this.id;
        }
    }
}
