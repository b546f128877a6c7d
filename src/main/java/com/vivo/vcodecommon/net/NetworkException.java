package com.vivo.vcodecommon.net;

/**
 * A request that failed: 1 no connection was built, 2 an SSL error, 3 no successful response.
 */
public class NetworkException extends Exception {
    private final int mErrorCode;

    public NetworkException(int errorCode) {
        super("network error " + errorCode);
        mErrorCode = errorCode;
    }

    public NetworkException(int errorCode, String message) {
        super(message);
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
