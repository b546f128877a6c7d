package com.vivo.seckeysdk.utils;

/**
 * Error of a key operation, with the SDK error code (for example 130 for an input that is too
 * long, 161 for an update timeout, -1000 for a wrapped exception).
 */
public class SecurityKeyException extends Exception {
    private final int errorCode;

    public SecurityKeyException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    // An error returned by the key service carries its code only.
    public SecurityKeyException(int errorCode) {
        this.errorCode = errorCode;
    }

    public SecurityKeyException(Throwable cause, int errorCode) {
        super(cause);
        this.errorCode = errorCode;
    }

    /** 153 is the SDK's "security key not match" error: the key versions of data and device differ. */
    public static boolean keyVersionNotMatched(int errorCode) {
        return errorCode == 153;
    }

    public int getErrorCode() {
        return this.errorCode;
    }

    @Override
    public String toString() {
        return "SecurityKeyException{errorCode=" + errorCode + ", message=" + getMessage() + "}";
    }
}
