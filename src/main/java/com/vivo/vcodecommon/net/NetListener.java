package com.vivo.vcodecommon.net;

/**
 * Told the parsed answer of a request, or its NetworkException code.
 */
public interface NetListener<T> {

    void onSuccess(T result);

    void onFailed(int errorCode);
}
